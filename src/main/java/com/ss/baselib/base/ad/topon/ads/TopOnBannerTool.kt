/*
 * Manages one TopOn banner view at the bottom of an activity's content area. The constructor sizes
 * the banner to the screen width, sets its placement, local extras and listener, and then requests
 * an ad. The listener callbacks and loadAd share two values. The isLoading flag blocks a second
 * request until a load succeeds or fails, and the entrance string tags every statistics event.
 * attachBannerView and removeBannerView add and remove the same view under the activity's
 * android.R.id.content container.
 */
package com.ss.baselib.base.ad.topon.ads

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.anythink.banner.api.ATBannerListener
import com.anythink.banner.api.ATBannerView
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.ss.baselib.base.ad.topon.TopOnAdUtil
import com.ss.baselib.base.ad.topon.TopOnConst
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.stat.util.DisplayUtils
import com.ss.baselib.base.util.LogUtil

/**
 * The activity supplies the view context, the screen width, the package name and the content root;
 * adUnitId becomes the banner's placement id.
 */
class TopOnBannerTool(activity: Activity, adUnitId: String) {

    private val bannerAdView: ATBannerView = ATBannerView(activity)

    /**
     * Zeroed on a successful load and on any loadAd call that is not a retry, and incremented on
     * each failed load.
     */
    private var retryAttempt = 0.0

    private val rootView: ViewGroup

    /**
     * Set true by loadAd just before the request and cleared only in onBannerLoaded and
     * onBannerFailed, so a load that never calls back makes later loadAd calls return early.
     */
    private var isLoading = false

    /**
     * Entrance tag reported with each statistics event; it is replaced only by a loadAd call that
     * gets past the isLoading check, so click, show and close events carry the entrance of the
     * last accepted request.
     */
    private var mEntrance: String = TopOnConst.BANNER_ENTRANCE_GLOBAL

    init {
        bannerAdView.setPlacementId(adUnitId)
        bannerAdView.setBannerAdListener(object : ATBannerListener {
            override fun onBannerLoaded() {
                LogUtil.e("topon_banner", "onBannerLoaded")
                // A success clears the retry count and the loading flag, so the next loadAd is
                // accepted.
                retryAttempt = 0.0
                isLoading = false
            }

            override fun onBannerFailed(adError: AdError) {
                LogUtil.e("topon_banner", "onBannerFailed:" + adError.desc)

                // Load failures are reported without a network name or placement, since no
                // ATAdInfo is available in this callback.
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_failed",
                    mEntrance,
                    TopOnConst.PLATFORM_NAME,
                    null,
                    TopOnConst.STATISTICS_TOPON_BANNER,
                    null
                )

                // Clearing isLoading lets a later loadAd request again; nothing in this callback
                // schedules that request.
                retryAttempt++
                isLoading = false
            }

            override fun onBannerClicked(atAdInfo: ATAdInfo) {
                LogUtil.e("topon_banner", "onBannerClicked")

                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_click",
                    mEntrance,
                    TopOnConst.PLATFORM_NAME,
                    TopOnAdUtil.getStatAdNetworkName(atAdInfo.networkFirmId),
                    TopOnConst.STATISTICS_TOPON_BANNER,
                    atAdInfo.networkPlacementId
                )
            }

            override fun onBannerShow(atAdInfo: ATAdInfo) {
                LogUtil.e("topon_banner", "onAdDisplayed $atAdInfo")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_show",
                    mEntrance,
                    TopOnConst.PLATFORM_NAME,
                    TopOnAdUtil.getStatAdNetworkName(atAdInfo.networkFirmId),
                    TopOnConst.STATISTICS_TOPON_BANNER,
                    atAdInfo.networkPlacementId
                )
                // Passes false as the second argument, whereas the interstitial passes a value
                // read through AppUtils.
                TopOnAdUtil.addAdRevenue(atAdInfo, false)
            }

            override fun onBannerClose(atAdInfo: ATAdInfo) {
                LogUtil.e("topon_banner", "onAdHidden:")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_close",
                    mEntrance,
                    TopOnConst.PLATFORM_NAME,
                    TopOnAdUtil.getStatAdNetworkName(atAdInfo.networkFirmId),
                    TopOnConst.STATISTICS_TOPON_BANNER,
                    atAdInfo.networkPlacementId
                )
            }

            override fun onBannerAutoRefreshed(atAdInfo: ATAdInfo) {

            }

            override fun onBannerAutoRefreshFail(adError: AdError) {
                LogUtil.e("topon_banner", "onBannerAutoRefreshFail:" + adError.desc)

            }
        })

        // Banner height is the screen width divided by 6.4.
        val screenWidth: Int = DisplayUtils.getScreenWidth(activity)

        // Truncates toward zero: a 1080-pixel-wide screen gives 1080 / 6.4 = 168.75, so the height
        // is 168.
        val height = (screenWidth / 6.4f).toInt()
        val layoutParams = FrameLayout.LayoutParams(
            screenWidth, height
        )
        // Places the banner at the bottom center of its parent.
        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

        // key_width and key_height pass the computed size to the SDK as local extras, along with a
        // user id from shared preferences and the app package name.
        var extra: MutableMap<String, Any> = hashMapOf(
            "key_width" to screenWidth,
            "key_height" to height
        )
        extra["user_id"] = SharedPreferencesDataManager.getInstance().uuid
        extra["user_custom_data"] = activity.packageName

        bannerAdView.layoutParams = layoutParams
        bannerAdView.setLocalExtra(extra)
        // Must be assigned before the attach and remove calls below, which both use it.
        rootView = activity.findViewById(android.R.id.content)

        // Attaches the banner, starts a load, and then detaches it at once, so the banner begins
        // loading off screen and is not in the layout until a caller runs attachBannerView.
        attachBannerView()
        loadAd()
        removeBannerView()
    }

    fun removeBannerView() {
        rootView.removeView(bannerAdView)
    }

    /**
     * The default arguments keep the current entrance and treat the call as a fresh request, which
     * zeroes retryAttempt.
     */
    fun loadAd(entrance: String = mEntrance, isRetry: Boolean = false) {
        // Drops overlapping requests while one is outstanding; the entrance passed in is not
        // stored in that case.
        if (isLoading) {
            LogUtil.e("topon_banner", "adLoading no request")
            return
        }

        if (!isRetry) {
            retryAttempt = 0.0
        }

        isLoading = true

        LogUtil.e("topon_banner", "loadAd")
        // Stored before the request so that the listener's events carry this entrance.
        mEntrance = entrance
        StatisticsManager.setStatWithInfoForAdSource(
            "ad_request",
            entrance,
            TopOnConst.PLATFORM_NAME,
            null,
            TopOnConst.STATISTICS_TOPON_BANNER,
            null
        )
        bannerAdView.loadAd()

    }

    fun attachBannerView() {
        // indexOfChild returns -1 when the view is absent; adding a view that already has this
        // parent would throw, so this check makes repeated attach calls harmless.
        if (rootView.indexOfChild(bannerAdView) != -1) {
            return
        }
        rootView.addView(bannerAdView)
    }
}
