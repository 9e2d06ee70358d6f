package com.ss.baselib.base.ad.applovin

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.sdk.AppLovinSdk
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.ad.applovin.ads.ApplovinBannerTool
import com.ss.baselib.base.ad.applovin.ads.ApplovinInterTool
import com.ss.baselib.base.ad.applovin.ads.ApplovinRewardTool
import com.ss.baselib.base.ad.common.adListener.AdCloseListener
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener
import com.ss.baselib.base.firebase.FirebaseRevenueManager
import com.ss.baselib.base.netConfig.AdConfigManager
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.TaskManager
import java.util.Locale

/** The AppLovin MAX twin of TopOnAdUtil. */
object ApplovinAdUtil {
    private var interTool: ApplovinInterTool? = null
    private var rewardTool: ApplovinRewardTool? = null
    private var bannerTool: ApplovinBannerTool? = null
    private var bannerShown = false

    /** The ad unit tools are created, once each, when the SDK reports that it is initialised. */
    fun initSdk(activity: Activity) {
        AppLovinSdk.getInstance(BaseLibApp.g())
            .initializeSdk(AppUtils.getAppMetaDataString(activity, "MaxSdkKey")) {
                if (interTool == null) {
                    interTool = ApplovinInterTool(activity, AppUtils.getAppMetaDataString(activity, "MaxInterAdId"))
                }
                if (rewardTool == null) {
                    rewardTool = ApplovinRewardTool(activity, AppUtils.getAppMetaDataString(activity, "MaxRewardAdId"))
                }
                if (bannerTool == null) {
                    bannerTool = ApplovinBannerTool(activity, AppUtils.getAppMetaDataString(activity, "MaxBannerAdId"))
                }
            }
    }

    /** Every early exit, and an ad that is not ready, reports adClose(false); a fast repeat tap is dropped. */
    fun showFullVideoAD(isFromUnity: Boolean, entrance: String, listener: AdCloseListener?) {
        if (AppUtils.isFastDoubleClick()) return
        TaskManager.execTaskOnUIThread {
            if (AppUtils.getWeakActivity(isFromUnity) == null || !AdConfigManager.getInstance().isConfigOpen(entrance)
                || interTool?.showAd(entrance, listener) != true
            ) {
                listener?.adClose(false)
            }
        }
    }

    /** Every early exit, and an ad that is not ready, reports adClose(false, 0). */
    fun showRewardAD(isFromUnity: Boolean, entrance: String, listener: RewardAdCloseListener?) {
        TaskManager.execTaskOnUIThread {
            if (AppUtils.getWeakActivity(isFromUnity) == null || !AdConfigManager.getInstance().isConfigOpen(entrance)
                || rewardTool?.showAd(entrance, listener) != true
            ) {
                listener?.adClose(false, 0)
            }
        }
    }

    fun showAdDebugger(activity: Activity?) {
        AppLovinSdk.getInstance(activity).showMediationDebugger()
    }

    /** As in TopOnAdUtil, the entrance is checked only until one passes. */
    fun showBannerAds(entrance: String) {
        if (!bannerShown) {
            if (!AdConfigManager.getInstance().isConfigOpen(entrance)) return
            bannerShown = true
        }
        TaskManager.execTaskOnUIThread {
            // ApplovinBannerTool.showAd adds its view unconditionally, so it is taken off first.
            bannerTool?.hideAd()
            bannerTool?.showAd()
        }
    }

    fun hideBannerAds() {
        TaskManager.execTaskOnUIThread { bannerTool?.hideAd() }
    }

    /** MAX network names in the lower case that the stats and revenue reports use. */
    fun getAdNetworkName(networkName: String?): String? = networkName?.lowercase(Locale.ROOT)

    fun getThirdPartyAdPlacementId(ad: MaxAd): String? = ad.networkPlacement

    fun trackAdRevenue(ad: MaxAd, joinFc: Boolean) {
        FirebaseRevenueManager.reportAdRevenue(
            "max", getAdNetworkName(ad.networkName), ad.format.label, ad.adUnitId, ad.revenue, joinFc
        )
    }
}
