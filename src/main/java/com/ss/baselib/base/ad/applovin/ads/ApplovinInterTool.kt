/*
 * Keeps a MaxInterstitialAd loaded for the activity, shows it on demand and reports its lifecycle
 * to StatisticsManager. The constructor attaches a listener and starts the first load; showAd
 * either shows the ready ad or falls back to starting a load. After a close or a display failure,
 * the listener tells the caller through the stored AdCloseListener and at once requests the next
 * ad. Load failures retry on the UI thread with exponential backoff, and isLoading stops
 * overlapping requests.
 */
package com.ss.baselib.base.ad.applovin.ads

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ss.baselib.base.ad.applovin.ApplovinAdConfig
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.common.adListener.AdCloseListener
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.util.StatAppUtil
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class ApplovinInterTool(activity: Activity, adUnitId: String) {
    /**
     * Counts consecutive load failures; it is a Double so it can feed straight into pow for the
     * backoff delay.
     */
    private var retryAttempt = 0.0
    private var entrance = ApplovinAdConfig.getInterEntrance()
    private val interstitialAd: MaxInterstitialAd
    /**
     * Set by each showAd call and kept until the next one; it receives true after a normal close
     * and false when display fails.
     */
    private var closeListener: AdCloseListener? = null
    private var isLoading = false

    init {
        interstitialAd = MaxInterstitialAd(adUnitId, activity)
        interstitialAd.setListener(object : MaxAdListener {
            // Details of the last loaded ad, kept inside the listener and attached to the show,
            // click, close and error events; load failures report null instead.
            private var adNetwork: String? = null
            private var thirdPartyAdId: String? = null
            override fun onAdLoaded(ad: MaxAd) {
                LogUtil.e("applovin_inter", "onAdLoaded")
                adNetwork = ApplovinAdUtil.getAdNetworkName(ad.networkName)
                thirdPartyAdId = ApplovinAdUtil.getThirdPartyAdPlacementId(ad)
                LogUtil.d(
                    "applovin_inter",
                    "onAdLoaded: adNetwork:$adNetwork; thirdPartyAdPlacementId:$thirdPartyAdId;"
                )
                retryAttempt = 0.0
                isLoading = false
            }

            override fun onAdDisplayed(ad: MaxAd) {
                LogUtil.e("applovin_inter", "onAdDisplayed")
                // Unlike the other events, the show event also carries the ad's revenue value.
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_show", entrance, ApplovinAdConfig.getAdSource(), adNetwork,
                    ApplovinAdConfig.getInterAdType(), thirdPartyAdId, ad.revenue
                )
                // The InterAdJoinFc manifest meta-data flag is read on every display and passed
                // unchanged to trackAdRevenue.
                val interAdJoinFc =
                    AppUtils.getAppMetaDataBoolean(activity, "InterAdJoinFc")
                ApplovinAdUtil.trackAdRevenue(ad, interAdJoinFc)
            }

            override fun onAdHidden(ad: MaxAd) {
                LogUtil.e("applovin_inter", "onInterstitialVideoAdClosed:")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_close", entrance, ApplovinAdConfig.getAdSource(), adNetwork, ApplovinAdConfig.getInterAdType(),
                    thirdPartyAdId
                )
                // The caller is notified before the next ad is requested.
                closeListener?.adClose(true)
                // Reloads with the current entrance as a fresh request, so the backoff count
                // starts over.
                loadAd()
            }

            override fun onAdClicked(ad: MaxAd) {
                LogUtil.e("applovin_inter", "onInterstitialVideoAdPlayClicked")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_click", entrance, ApplovinAdConfig.getAdSource(), adNetwork,
                    ApplovinAdConfig.getInterAdType(), thirdPartyAdId
                )
            }

            override fun onAdLoadFailed(adUnitId: String, errorCode: MaxError) {
                LogUtil.e("applovin_inter", "onAdLoadFailed:errorCode:$errorCode")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_failed", entrance, ApplovinAdConfig.getAdSource(), null, ApplovinAdConfig.getInterAdType(),
                    null
                )
                retryAttempt++
                isLoading = false
                // Exponential backoff, capped at 2^6 seconds
                val delayMillis =
                    TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryAttempt)).toLong())
                // With the cap, the first failure waits 2 s, the second 4 s, and the sixth and
                // later failures 64 s; isRetry keeps loadAd from zeroing the counter.
                TaskManager.execTaskOnUIThreadDelay({ loadAd(isRetry = true) }, delayMillis)

            }

            override fun onAdDisplayFailed(ad: MaxAd, errorCode: MaxError) {
                LogUtil.e(
                    "applovin_inter",
                    "onAdDisplayFailed:errorCode:$errorCode \n $ad"
                )
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_error", entrance, ApplovinAdConfig.getAdSource(), adNetwork, ApplovinAdConfig.getInterAdType(),
                    thirdPartyAdId
                )
                // false tells the caller that the ad closed without being shown.
                closeListener?.adClose(false)
                loadAd()
            }
        })
        // The first request is made during construction, so an ad may be ready by the first
        // showAd.
        loadAd()
    }

    fun isAdReady(): Boolean {
        return interstitialAd.isReady
    }

    /**
     * Returns true when an ad was ready and the show was requested; the outcome arrives later
     * through onAdDisplayed or onAdDisplayFailed. Otherwise it starts a load under the new
     * entrance and returns false.
     */
    fun showAd(entrance: String, closeListener: AdCloseListener?): Boolean {
        this.entrance = entrance
        this.closeListener = closeListener
        return if (this.isAdReady()) {
            // The placement passed to showAd is the app's install-day count as text.
            interstitialAd.showAd(StatAppUtil.getInstallDays().toString())
            true
        } else {
            loadAd(entrance)
            false
        }
    }

    /**
     * The default entrance is read at call time, so leaving it out keeps the current value.
     */
    fun loadAd(entrance: String = this@ApplovinInterTool.entrance, isRetry: Boolean = false) {
        if (isLoading) {
            LogUtil.e("applovin_inter", "adLoading no request")
            return
        }
        // Only the backoff scheduled by onAdLoadFailed passes isRetry = true; any other call
        // restarts the failure count at zero.
        if (!isRetry) {
            retryAttempt = 0.0
        }
        isLoading = true
        LogUtil.e("applovin_inter", "loadAd")
        // Later events, including those from the listener, report this entrance until the next
        // loadAd or showAd changes it.
        this@ApplovinInterTool.entrance = entrance
        StatisticsManager.setStatWithInfoForAdSource(
            "ad_request", entrance, ApplovinAdConfig.getAdSource(), null,
            ApplovinAdConfig.getInterAdType(), null
        )
        interstitialAd.loadAd()
    }

}
