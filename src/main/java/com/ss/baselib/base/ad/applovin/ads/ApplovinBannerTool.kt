/*
 * Loads a MaxAdView banner and shows it pinned to the bottom of the host activity's content view,
 * reporting request, failure, click, close, show and display-error events to StatisticsManager.
 * The constructor builds the view, attaches the listeners and starts the first load; showAd and
 * hideAd then attach or detach the view and turn the SDK's auto refresh on or off. loadAd and the
 * listener callbacks share isLoading and retryAttempt. A load clears isLoading only when the SDK
 * reports success or failure, and each failure schedules another load on the UI thread with a
 * growing delay.
 */
package com.ss.baselib.base.ad.applovin.ads

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.ad.applovin.ApplovinAdConfig
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.util.DisplayUtils
import com.ss.baselib.base.stat.util.StatAppUtil
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class ApplovinBannerTool(activity: Activity, adUnitId: String) {
    /**
     * Counts consecutive load failures; it is a Double so it can feed straight into pow for the
     * backoff delay.
     */
    private var retryAttempt = 0.0
    /**
     * Entrance tag sent with every statistics event; loadAd replaces it with the value it
     * receives.
     */
    private var entrance = ApplovinAdConfig.getBannerEntrance()
    private val bannerAdView: MaxAdView
    private val rootView: ViewGroup
    /**
     * Set from loadAd until the SDK calls onAdLoaded or onAdLoadFailed; while it is set, further
     * loadAd calls return without making a request.
     */
    private var isLoading = false
    /**
     * Network name and third-party placement id of the last loaded ad, which the hidden, click,
     * revenue and display-error events reuse.
     */
    private var adNetwork: String? = null
    private var thirdPartyAdId: String? = null

    init {
        bannerAdView = MaxAdView(adUnitId, activity)
        bannerAdView.setListener(object : MaxAdViewAdListener {
            override fun onAdExpanded(ad: MaxAd?) {

            }

            override fun onAdCollapsed(ad: MaxAd?) {

            }

            override fun onAdLoaded(ad: MaxAd) {
                LogUtil.e("applovin_banner", "onAdLoaded")
                adNetwork = ApplovinAdUtil.getAdNetworkName(ad.networkName)
                thirdPartyAdId = ApplovinAdUtil.getThirdPartyAdPlacementId(ad)
                LogUtil.d(
                    "applovin_banner",
                    "onAdLoaded: adNetwork:$adNetwork; thirdPartyAdPlacementId:$thirdPartyAdId;"
                )
                retryAttempt = 0.0
                isLoading = false
            }

            override fun onAdDisplayed(ad: MaxAd) {
                LogUtil.e("applovin_banner", "onAdDisplayed")
            }

            override fun onAdHidden(ad: MaxAd) {
                LogUtil.e("applovin_banner", "onAdHidden:")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_close", entrance, ApplovinAdConfig.getAdSource(), adNetwork, ApplovinAdConfig.getBannerAdType(),
                    thirdPartyAdId
                )

            }

            override fun onAdClicked(ad: MaxAd) {
                LogUtil.e("applovin_banner", "onAdClicked")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_click", entrance, ApplovinAdConfig.getAdSource(), adNetwork, ApplovinAdConfig.getBannerAdType(),
                    thirdPartyAdId
                )
            }

            override fun onAdLoadFailed(adUnitId: String, errorCode: MaxError) {
                LogUtil.e("applovin_banner", "onAdLoadFailed:errorCode:$errorCode")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_failed", entrance, ApplovinAdConfig.getAdSource(), null, ApplovinAdConfig.getBannerAdType(),
                    null
                )
                retryAttempt++
                isLoading = false
                // Exponential backoff, capped at 2^6 seconds
                val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryAttempt)).toLong())
                // With the cap, the first failure waits 2 s, the second 4 s, and the sixth and
                // later failures 64 s; isRetry keeps loadAd from zeroing the counter.
                TaskManager.execTaskOnUIThreadDelay({ loadAd(isRetry = true) }, delayMillis)
            }

            override fun onAdDisplayFailed(ad: MaxAd, errorCode: MaxError) {
                LogUtil.e(
                    "applovin_banner",
                    "onAdDisplayFailed:errorCode:$errorCode \n $ad"
                )
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_error", entrance, ApplovinAdConfig.getAdSource(), adNetwork, ApplovinAdConfig.getBannerAdType(),
                    thirdPartyAdId
                )
                // Reloads with the current entrance as a fresh request, so the backoff count
                // starts over.
                loadAd()
            }
        })

        // For this banner, the ad_show event comes from the revenue callback, not from
        // onAdDisplayed.
        bannerAdView.setRevenueListener { ad ->
            LogUtil.e("applovin_banner", "onAdRevenuePaid:")
            StatisticsManager.setStatWithInfoForAdSource(
                "ad_show", entrance, ApplovinAdConfig.getAdSource(),
                adNetwork, ApplovinAdConfig.getBannerAdType(), thirdPartyAdId
            )
            ApplovinAdUtil.trackAdRevenue(ad, false)
        }


        // The view is 50 dp tall and full width, and it is bottom-centred through FrameLayout
        // gravity when it is added to the content container.
        val height = DisplayUtils.dip2px(BaseLibApp.getContext(), 50f)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        bannerAdView.layoutParams = params
        rootView = activity.findViewById(android.R.id.content)
        // The first request is made during construction, before showAd is ever called.
        loadAd()
    }

    /**
     * Only detaches the view and stops refreshing; the same MaxAdView is kept, so showAd can
     * attach it again.
     */
    fun hideAd() {
        rootView.removeView(bannerAdView)
        bannerAdView.stopAutoRefresh()
    }

    /**
     * The default entrance is read at call time, so leaving it out keeps the current value.
     */
    fun loadAd(entrance: String = this@ApplovinBannerTool.entrance, isRetry: Boolean = false) {
        if (isLoading) {
            LogUtil.e("applovin_banner", "adLoading no request")
            return
        }
        // Only the backoff scheduled by onAdLoadFailed passes isRetry = true; any other call
        // restarts the failure count at zero.
        if (!isRetry) {
            retryAttempt = 0.0
        }
        isLoading = true
        LogUtil.e("applovin_banner", "loadAd")
        this@ApplovinBannerTool.entrance = entrance
        StatisticsManager.setStatWithInfoForAdSource(
            "ad_request", entrance, ApplovinAdConfig.getAdSource(), null,
            ApplovinAdConfig.getBannerAdType(), null
        )
        // The result arrives asynchronously through onAdLoaded or onAdLoadFailed, and both of them
        // clear isLoading.
        bannerAdView.loadAd()
    }

    fun showAd() {
        rootView.addView(bannerAdView)
        // The placement sent to the SDK is the app's install-day count as text; for example, 3
        // becomes "3".
        bannerAdView.setPlacement(StatAppUtil.getInstallDays().toString())
        bannerAdView.startAutoRefresh()
    }

}
