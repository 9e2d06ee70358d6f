/*
 * Sends each ad event to the stat server as one background JSON post. The result is not returned,
 * so a failure is only logged by ServerApi.
 */
package com.ss.baselib.base.stat

import com.ss.baselib.base.stat.retrofit.ServerApi
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager

object StatisticsManager {
    /** Posts one ad event to the stat server in the background. */
    fun setStatWithInfoForAdSource(
        event: String, entrance: String?, platform: String?, source: String?, adType: String?,
        placementId: String?, revenue: Double = 0.0
    ) {
        // Events without revenue send the default 0.0.
        ServerApi.post(
            "/stat", mapOf(
                "event" to event, "entrance" to entrance, "platform" to platform, "source" to source,
                "ad_type" to adType, "placement_id" to placementId, "revenue" to revenue,
                "user_id" to SharedPreferencesDataManager.getInstance().uuid
            ), null
        )
    }
}
