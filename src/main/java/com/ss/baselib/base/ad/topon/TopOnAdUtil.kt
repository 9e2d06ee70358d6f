/*
 * Wraps the TopOn (ATSDK) ad SDK. initSdk starts the SDK and then initAdUnit, which reads the
 * reward, interstitial and banner unit ids from app metadata and builds one tool per format in
 * static nullable fields. Public show methods post to the UI thread, resolve an activity through
 * AppUtils.getWeakActivity, check the entrance in AdConfigManager, and hand off to the matching
 * tool. A request made before the tools exist calls initAdUnit and fails. addAdRevenue turns a
 * network firm id into a name and forwards revenue to FirebaseRevenueManager.
 */
package com.ss.baselib.base.ad.topon

import android.app.Activity
import androidx.annotation.Keep
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATSDK
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.ad.common.adListener.AdCloseListener
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener
import com.ss.baselib.base.ad.topon.ads.TopOnBannerTool
import com.ss.baselib.base.ad.topon.ads.TopOnInterTool
import com.ss.baselib.base.ad.topon.ads.TopOnRewardAd
import com.ss.baselib.base.firebase.FirebaseRevenueManager
import com.ss.baselib.base.netConfig.AdConfigManager
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import com.ss.baselib.ui.dialog.wait.WaitDialog

object TopOnAdUtil {

    /**
     * Maps firm ids to names for revenue reports. Both 9 and 40 give "chartboost", and unlisted
     * ids come out as "unknown" through getStatAdNetworkName.
     */
    private val firmNames: HashMap<Int, String> =
        hashMapOf<Int, String>(1 to "facebook",
            2 to "google admob",
            3 to "inmobi",
            5 to "applovin",
            6 to "mintegral",
            9 to "chartboost",
            10 to "tapjoy",
            11 to "ironsource",
            12 to "unity",
            13 to "vungle",
            14 to "adcolony",
            37 to "dt exchange",
            40 to  "chartboost",
            50 to "pangle",
            66 to "topon adx",
            100543 to "bigoads",
            47 to "max")

    /**
     * Each init helper builds its tool only while the field is null, so later calls from the show
     * paths keep the existing tools and their unit ids.
     */
    fun initAdUnit(activity: Activity) {
        val rewardAdId: String = AppUtils.getAppMetaDataString(activity, TopOnConst.REWARD_AD_ID_META_NAME)
        initRewardTool(activity, rewardAdId)

        val interAdId: String = AppUtils.getAppMetaDataString(activity, TopOnConst.INTER_AD_ID_META_NAME)
        initInterTool(activity, interAdId)
        val bannerAdId: String = AppUtils.getAppMetaDataString(activity, TopOnConst.BANNER_AD_ID_META_NAME)
        initBannerAd(activity,bannerAdId)
    }


    fun initSdk(activity: Activity) {
        // These debug-only steps (network logging, version log, test firm setup from metadata) run
        // before ATSDK.init.
        if (AppUtils.isDebuggable(activity)) {
            ATSDK.setNetworkLogDebug(true)
            LogUtil.i("topon", "TopOn SDK version: ${ATSDK.getSDKVersionName()}")
            TopOnTestUtil.initTest(AppUtils.getAppMetaDataString(activity, TopOnConst.TEST_FIRM_ID_META_NAME))
        }

        // Starts the SDK with the application context and the app id and key from manifest
        // metadata. The custom map then tags the user with the stored uuid under "user_id".
        ATSDK.init(BaseLibApp.g(), AppUtils.getAppMetaDataString(activity, TopOnConst.APP_ID_META_NAME), AppUtils.getAppMetaDataString(activity, TopOnConst.APP_KEY_META_NAME))
        ATSDK.initCustomMap(mapOf("user_id" to SharedPreferencesDataManager.getInstance().uuid))
        if (AppUtils.isDebuggable(activity)) {
            ATSDK.testModeDeviceInfo(BaseLibApp.g()) { deviceInfo ->
                logDeviceInfo(deviceInfo)
            }
        }

        // Ad tools are built only after the SDK init calls above.
        initAdUnit(activity)
    }

    private fun logDeviceInfo(deviceInfo: String) {
        LogUtil.i("topon", "deviceInfo: $deviceInfo")
    }

    //inter
    @JvmStatic
    private var interTool: TopOnInterTool? = null

    private fun initInterTool(activity: Activity, adUnitId: String) {
        if (interTool == null) {
            interTool = TopOnInterTool(activity, adUnitId)
        }
    }

    /**
     * Checks run in a fixed order: activity, then the entrance config, then the tool. The first
     * one that fails calls adClose(false) once and ends the request.
     */
    private fun showInterAd(isFromUnity:Boolean,listener: AdCloseListener?, entrance: String) {
        val weakActivity = AppUtils.getWeakActivity(isFromUnity)
        if (weakActivity == null) {
            listener?.adClose(false)
            return
        }

        if (!AdConfigManager.getInstance().isConfigOpen(entrance)) {
            listener?.adClose(false)
            return
        }

        if (interTool != null) {
            val success = interTool!!.showAd(entrance,weakActivity, listener)
            // A false result from showAd means nothing was shown, so the close is reported here.
            if (!success) {
                listener?.adClose(false)
            }
        } else {
            // With no tool yet, the ad units are initialised instead, and this request gets no ad.
            initAdUnit(weakActivity)
            listener?.adClose(false)
        }
    }

    /**
     * Shows a rewarded ad on the UI thread
     * @param isFromUnity Whether it was called from Unity
     * @param placement Ad entrance
     * @param listener Reward listener
     */
    @Keep
    fun showRewardAD(isFromUnity: Boolean,placement: String?,listener: RewardAdCloseListener?) {
        // All of the reward logic runs on the UI thread, whatever thread the caller is on.
        TaskManager.execTaskOnUIThread {
            showRewardAdOrFallback(isFromUnity,listener,placement)
        }
    }


    /**
     * Shows the rewarded ad, or waits for it behind a dialog when it is not ready
     * @param isFromUnity Whether it was called from Unity
     * @param placement Ad entrance
     * @param listener Reward listener
     */

    private fun showRewardAdOrFallback(isFromUnity: Boolean,listener: RewardAdCloseListener?,placement: String?) {
        // Each early exit reports adClose(false, 0), meaning the ad closed with no reward.
        val weakActivity = AppUtils.getWeakActivity(isFromUnity)
        if (weakActivity == null) {
            listener?.adClose(false, 0)
            return
        }
        if (!AdConfigManager.getInstance().isConfigOpen(placement)) {
            listener?.adClose(false, 0)
            return
        }
        if (rewardTool == null) {
            // With no tool yet, the ad units are initialised instead, and this request gets no ad.
            initAdUnit(weakActivity)
            listener?.adClose(false, 0)
        } else {
            // When the tool cannot show an ad now, the request moves to the wait dialog instead of
            // failing at once.
            if (!rewardTool!!.showAd(weakActivity,placement, listener)) {
                showRewardWaitDialog(weakActivity,placement, listener)
            }
        }
    }

    // Shows a wait dialog; after five seconds the ad is shown if it has loaded
    private fun showRewardWaitDialog(activity: Activity, placement: String?,listener: RewardAdCloseListener?) {
        // closeRewardAd is given to WaitDialog as its callback and reports a close with no reward.
        val dialog = WaitDialog(activity) {
            closeRewardAd(listener)
        }
        TaskManager.execTaskOnUIThread{
            dialog.show()
        }
        // Runs 5000 ms later, and only while the dialog is still showing. It dismisses the dialog,
        // then shows the ad if isAdReady() is true, and otherwise reports no reward. If the dialog
        // was already gone, this does nothing.
        TaskManager.execTaskOnUIThreadDelay({
            if (dialog.isShowing) {
                dialog.dismiss()
                if (rewardTool?.isAdReady() == true) {
                    rewardTool!!.showAd(activity, placement, listener)
                } else {
                    listener?.adClose(false, 0)
                }
            }
                    }, 5000)
    }

    private fun closeRewardAd(listener: RewardAdCloseListener?) {
        listener?.adClose(false, 0)
    }

    @JvmStatic
    private var rewardTool: TopOnRewardAd? = null

    private fun initRewardTool(activity: Activity, adUnitId: String) {
        if (rewardTool == null) {
            rewardTool = TopOnRewardAd(activity, adUnitId)
        }
    }

    /**
     * Banner ad
     */

    @JvmStatic
    private var bannerTool: TopOnBannerTool? = null


    fun initBannerAd(activity: Activity, adUnitId: String) {
        if(bannerTool == null){
            bannerTool = TopOnBannerTool(activity, adUnitId)
        }
    }


    /**
     * Set by the first showBannerAds call that passes the config check. After that, later calls
     * skip the check and always post attachBannerView.
     */
    private var bannerShown = false
    @Keep
    fun showBannerAds(entrance: String) {
        if(!bannerShown){
            if(!AdConfigManager.getInstance().isConfigOpen(entrance))
                return
            bannerShown = true
        }
        TaskManager.execTaskOnUIThread{
            showBanner()
        }
    }


    private fun showBanner() {
        // Does nothing while bannerTool is null, for example before initAdUnit has run.
        bannerTool?.attachBannerView()
    }

    @Keep
    fun hideBannerAds() {
        TaskManager.execTaskOnUIThread{
            hideBanner()
        }
    }

    private fun hideBanner() {
        // Runs on the UI thread through hideBannerAds, which mirrors showBannerAds.
        bannerTool?.removeBannerView()
    }

    fun addAdRevenue(info: ATAdInfo?, isAddFc: Boolean) {
        // Null info is dropped silently. Otherwise the network name, format, placement and
        // publisherRevenue (as a Double) are reported under the "topon" platform, with isAddFc
        // passed through.
        if(info == null) return
        val networkName = getStatAdNetworkName(info.networkFirmId)
        val adFormat = info.topOnAdFormat
        val placementId = info.topOnPlacementId
        val revenue = info.publisherRevenue
        FirebaseRevenueManager.reportAdRevenue(
                    "topon",
                    networkName,
                    adFormat,
                    placementId,
                    revenue.toDouble(),
                    isAddFc
                )
    }

    fun getStatAdNetworkName(networkFirmId: Int): String {
        // For example, 50 gives "pangle" and 4 gives "unknown".
        val networkName = firmNames[networkFirmId]

        return networkName ?: "unknown"
    }

    /**
     * Shows a full screen video ad
     * @param isFromUnity Was it called from Unity
     * @param entrance Ad entrance
     * @param listener Ad close listener
     */
    @Keep
    fun showFullVideoAD(isFromUnity: Boolean,entrance: String, listener: AdCloseListener?) {
        // A rapid repeat call returns here before any thread hop, and the listener is never called
        // for it.
        if(AppUtils.isFastDoubleClick()) return
        LogUtil.e("topon_inter","showTopOnInterAD: $entrance")
        TaskManager.execTaskOnUIThread {
            showInterAd(isFromUnity, listener, entrance)
        }
    }
}
