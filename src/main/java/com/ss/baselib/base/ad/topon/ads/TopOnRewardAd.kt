/*
 * Wraps one TopOn rewarded-video placement. Constructing it builds the SDK ad object, attaches a
 * listener and starts the first load. showAd either shows a ready ad or starts a load and returns
 * false. The listener reports the result to a RewardAdCloseListener, logs statistics tagged with
 * the current entrance, and reloads after a close or a display failure. Load failures retry on the
 * UI thread with exponential backoff, and the isLoading flag makes loadAd drop calls while a
 * request is pending.
 */
package com.ss.baselib.base.ad.topon.ads

import android.app.Activity
import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener
import com.ss.baselib.base.ad.topon.TopOnAdUtil
import com.ss.baselib.base.ad.topon.TopOnConst
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class TopOnRewardAd(private var activity: Activity, private var placementId: String) {
    private lateinit var rewardVideoAd: ATRewardVideoAd
    /**
     * Kept as a Double so it feeds min and pow directly. It is reset by a successful load and by
     * every loadAd call that is not a retry.
     */
    private var retryAttempt = 0.0
    /**
     * Set by loadAd and cleared only by the loaded and failed callbacks; while it is true, every
     * loadAd call returns without requesting.
     */
    private var isLoading = false
    /**
     * Set by each showAd call and cleared after a close, a display failure or a not-ready show.
     */
    private var closeListener: RewardAdCloseListener? = null
    /**
     * Attached to every statistics event. Each loadAd and showAd call overwrites it, so events
     * report the most recent caller.
     */
    private var entrance = TopOnConst.REWARD_ENTRANCE_GLOBAL

    init {
        setupRewardVideoAd()
    }

    fun setupRewardVideoAd() {
        // init runs this before any other member can be called, so the lateinit field is set by
        // then. Calling it again replaces the ad object and its listener, together with the
        // listener's per-ad fields.
        rewardVideoAd = ATRewardVideoAd(activity, placementId)
        val map = HashMap<String, Any>()
        map["user_id"] = SharedPreferencesDataManager.getInstance().getUUID()
        map["user_custom_data"] = activity.packageName
        rewardVideoAd.setLocalExtra(map)
        rewardVideoAd.setAdListener(object : MyATRewardVideoListener() {
            private var adNetwork: String? = null //广告源
            private var thirdPartyAdId: String? = null //广告ID
            private var rewardAmount = 0  //是否奖励，0_无。>0 有
            private var playEnded = false // 播放完成

            private fun retryLoad() {
                loadAd(isRetry = true)
            }

            override fun onDeeplinkCallback(adInfo: ATAdInfo?, success: Boolean) {
                LogUtil.e("topon_reward","onUserRewarded: info----:$adInfo -- $success")
            }

            override fun onReward(adInfo: ATAdInfo?) {
                LogUtil.e("topon_reward","onUserRewarded: amount---:"+adInfo?.scenarioRewardNumber)
                LogUtil.e("topon_reward","onUserRewarded: info----:$adInfo")
                // Example: scenarioRewardNumber 5 gives 5. A null or 0 value after
                // onRewardedVideoAdPlayEnd gives 1 and consumes playEnded. Otherwise the result is
                // 0, including when onReward arrives before the play-end callback.
                rewardAmount = when {
                    adInfo?.scenarioRewardNumber?.let { it > 0 } == true -> adInfo.scenarioRewardNumber
                    playEnded -> {
                        playEnded = false
                        1
                    }

                    else -> 0
                }
            }

            override fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {
                LogUtil.e("topon_reward","onRewardedVideoAdClosed---")

                // The listener and the amount are cleared once reported, so neither a reload
                // failure nor a next ad shown before a load callback reports them again.
                closeListener?.adClose(true, rewardAmount)
                closeListener = null
                rewardAmount = 0
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_close",
                    entrance,
                    TopOnConst.PLATFORM_NAME,
                    adNetwork,
                    TopOnConst.STATISTICS_TOPON_REWARD,
                    thirdPartyAdId
                )
                // Preloads the next ad with the entrance of the ad just closed.
                loadAd()
            }

            override fun onRewardedVideoAdFailed(error: AdError?) {
                LogUtil.e("topon_reward","onAdLoadFailed:errorCode:--- code = ${error?.code}--- PlacementId = ${error?.platformCode}")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_failed",
                    entrance,
                    TopOnConst.PLATFORM_NAME,
                    null,
                    TopOnConst.STATISTICS_TOPON_REWARD,
                    null
                )
                // The listener is cleared once the caller has its answer, so retry failures do
                // not report to it again.
                closeListener?.adClose(false, 0)
                // Example: the first failure waits 2^1 = 2 s and the second 4 s; from the sixth
                // failure on, min caps the exponent, so the wait stays at 64 s. isLoading is
                // cleared first so the retry's loadAd is not dropped.
                retryAttempt++
                isLoading = false
                val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryAttempt)).toLong())
                // retryLoad passes isRetry = true, so loadAd keeps the counter growing instead of
                // resetting it.
                TaskManager.execTaskOnUIThreadDelay({ retryLoad() }, delayMillis)
            }

            override fun onRewardedVideoAdLoaded() {
                LogUtil.e("topon_reward","onRewardedVideoAdLoaded: -----")
                // A successful load resets the backoff and clears the reward state left by the
                // previous ad.
                retryAttempt = 0.0
                rewardAmount = 0
                playEnded = false
                isLoading = false
            }

            override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo?) {
                LogUtil.e("topon_reward","onAdClicked---")

                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_click",
                    entrance,
                    TopOnConst.PLATFORM_NAME,
                    adNetwork,
                    TopOnConst.STATISTICS_TOPON_REWARD,
                    thirdPartyAdId
                )
            }

            override fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo?) {
                LogUtil.e("topon_reward","onRewardedVideoAdPlayEnd---")
                playEnded = true
            }

            override fun onRewardedVideoAdPlayFailed(error: AdError?, adInfo: ATAdInfo?) {
                LogUtil.e("topon_reward","onAdDisplayFailed:errorCode:${error?.code} \n $adInfo")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_error",
                    entrance,
                    TopOnConst.PLATFORM_NAME,
                    adNetwork,
                    TopOnConst.STATISTICS_TOPON_REWARD,
                    thirdPartyAdId
                )
                closeListener?.adClose(false, 0)
                closeListener = null
                // Reloads so a later showAd has an ad available.
                loadAd()
            }

            override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?) {
                // With no ad info, no IDs are recorded, and the show event and revenue are
                // skipped.
                adInfo ?: return
                thirdPartyAdId = adInfo.networkPlacementId
                adNetwork = TopOnAdUtil.getStatAdNetworkName(adInfo.networkFirmId)
                playEnded = false
                LogUtil.e("topon_reward","onRewardedVideoAdPlayStart---adNetwork:$adNetwork thirdPartyAdId:$thirdPartyAdId")

                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_show",
                    entrance,
                    TopOnConst.PLATFORM_NAME,
                    adNetwork,
                    TopOnConst.STATISTICS_TOPON_REWARD,
                    thirdPartyAdId,
                    adInfo.publisherRevenue ?: 0.0
                )
                // The app meta-data flag is passed to addAdRevenue along with the ad info.
                val rewardJoinFc = AppUtils.getAppMetaDataBoolean(activity, TopOnConst.REWARD_AD_JOIN_FC)
                TopOnAdUtil.addAdRevenue(adInfo, rewardJoinFc)
            }

        })
        loadAd()
    }

    fun isAdReady(): Boolean {
        return rewardVideoAd.isAdReady
    }

    /**
     * context defaults to null and is passed to load unchanged. A retry keeps this.entrance
     * because it relies on the default.
     */
    fun loadAd(context: Context? = null, entrance: String = this.entrance, isRetry: Boolean = false) {
        if (isLoading){
            LogUtil.e("topon_reward","adLoading no request")
            return
        }
        // A fresh request restarts the backoff, so its first failure waits 2 s again.
        if (!isRetry) {
            retryAttempt = 0.0
        }
        isLoading = true
        LogUtil.e("topon_reward","loadAd")
        this.entrance = entrance
        rewardVideoAd.load(context)
    }


    fun showAd(activity: Activity, entrance: String? = "", closeListener: RewardAdCloseListener?): Boolean {
        // A null entrance becomes the package name for statistics. The default "" is kept as an
        // empty string.
        this.entrance = entrance ?: activity.packageName
        this.closeListener = closeListener
        return if (isAdReady()) {
            // show receives the entrance argument as given, so a null reaches it as null, while
            // statistics use the package name.
            rewardVideoAd.show(activity, entrance)
            true
        } else {
            // Not ready: start a load and report false; the caller answers the listener, so it
            // is not kept for that load's outcome.
            this.closeListener = null
            loadAd()
            false
        }
    }

}
