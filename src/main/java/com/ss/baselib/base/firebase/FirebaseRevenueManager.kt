/*
 * Turns one paid ad impression into a Firebase Analytics ad_impression event, with the revenue as
 * its value and the currency fixed to USD.
 */
package com.ss.baselib.base.firebase

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.ss.baselib.BaseLibApp

object FirebaseRevenueManager {
    /** Logs one paid ad impression (revenue in USD) to Firebase Analytics. */
    fun reportAdRevenue(
        platform: String, networkName: String?, adFormat: String?, placementId: String?,
        revenue: Double, joinFc: Boolean
    ) {
        val params = Bundle()
        params.putString("ad_platform", platform)
        params.putString("ad_source", networkName)
        params.putString("ad_format", adFormat)
        params.putString("ad_unit_name", placementId)
        params.putDouble("value", revenue)
        params.putString("currency", "USD")
        // The flag is sent as the text "true" or "false".
        params.putString("join_fc", joinFc.toString())
        FirebaseAnalytics.getInstance(BaseLibApp.getContext()).logEvent("ad_impression", params)
    }
}
