/*
 * MAX rewarded ad wrapper in which showAd stores the entrance and listener that the SDK callbacks
 * later use. The entrance tags every stat, and the listener hears the close result. rewardAmount
 * is reset on each show, set by onUserRewarded and passed on in onAdHidden. isLoading blocks
 * overlapping loads and is cleared only by the SDK's loaded or failed callback.
 */
package com.ss.baselib.base.ad.applovin.ads

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.ss.baselib.base.ad.applovin.ApplovinAdConfig
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.util.StatAppUtil
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

/**
 * Keeps one rewarded ad loaded ahead of time, like ApplovinInterTool: it loads at construction,
 * again after each close or display failure, and with backoff after a failed load.
 */
class ApplovinRewardTool(activity: Activity, adUnitId: String) {
    /**
     * Failed loads in a row, kept as a Double for pow; reset by a loaded ad or by a load that is
     * not a retry.
     */
    private var retryAttempt = 0.0
    /**
     * Keeps the last entrance given; the default is used until showAd or loadAd supplies one.
     */
    private var entrance = ApplovinAdConfig.getRewardEntrance()
    private val rewardedAd: MaxRewardedAd
    private var closeListener: RewardAdCloseListener? = null
    /**
     * Set by loadAd; close and display-failure callbacks leave it alone.
     */
    private var isLoading = false
    // 0 until the shown ad rewards.
    private var rewardAmount = 0

    init {
        rewardedAd = MaxRewardedAd(adUnitId, activity)
        rewardedAd.setListener(object : MaxRewardedAdListener {
            // Taken from the last loaded ad, so display, click and close stats carry them; request
            // and failure stats send null.
            private var adNetwork: String? = null
            private var thirdPartyAdId: String? = null
            override fun onAdLoaded(ad: MaxAd) {
                adNetwork = ApplovinAdUtil.getAdNetworkName(ad.networkName)
                thirdPartyAdId = ApplovinAdUtil.getThirdPartyAdPlacementId(ad)
                LogUtil.d("applovin_reward", "onAdLoaded: adNetwork:$adNetwork; thirdPartyAdPlacementId:$thirdPartyAdId;")
                retryAttempt = 0.0
                isLoading = false
            }

            override fun onAdDisplayed(ad: MaxAd) {
                LogUtil.e("applovin_reward", "onAdDisplayed")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_show", entrance, ApplovinAdConfig.getAdSource(), adNetwork,
                    ApplovinAdConfig.getRewardAdType(), thirdPartyAdId, ad.revenue
                )
                // Revenue is reported on display, with the join flag read from the RewardAdJoinFc
                // meta-data.
                ApplovinAdUtil.trackAdRevenue(ad, AppUtils.getAppMetaDataBoolean(activity, "RewardAdJoinFc"))
            }

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                LogUtil.e("applovin_reward", "onUserRewarded: ${reward.amount}")
                // The only place rewardAmount becomes non-zero; closing before the reward leaves
                // the 0 set in showAd.
                rewardAmount = reward.amount
            }

            override fun onAdHidden(ad: MaxAd) {
                LogUtil.e("applovin_reward", "onAdHidden")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_close", entrance, ApplovinAdConfig.getAdSource(), adNetwork,
                    ApplovinAdConfig.getRewardAdType(), thirdPartyAdId
                )
                // Reports success with the reward earned, 0 if none, then preloads the next ad.
                closeListener?.adClose(true, rewardAmount)
                loadAd()
            }

            override fun onAdClicked(ad: MaxAd) {
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_click", entrance, ApplovinAdConfig.getAdSource(), adNetwork,
                    ApplovinAdConfig.getRewardAdType(), thirdPartyAdId
                )
            }

            override fun onAdLoadFailed(adUnitId: String, errorCode: MaxError) {
                LogUtil.e("applovin_reward", "onAdLoadFailed:errorCode:$errorCode")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_failed", entrance, ApplovinAdConfig.getAdSource(), null, ApplovinAdConfig.getRewardAdType(), null
                )
                // Example: the 1st failure waits 2 s, the 3rd 8 s, and from the 6th on 64 s.
                // isLoading is cleared first so the delayed retry is not dropped, and isRetry
                // keeps the count.
                retryAttempt++
                isLoading = false
                // Exponential backoff, capped at 2^6 seconds
                val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryAttempt)).toLong())
                TaskManager.execTaskOnUIThreadDelay({ loadAd(isRetry = true) }, delayMillis)
            }

            override fun onAdDisplayFailed(ad: MaxAd, errorCode: MaxError) {
                LogUtil.e("applovin_reward", "onAdDisplayFailed:errorCode:$errorCode \n $ad")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_error", entrance, ApplovinAdConfig.getAdSource(), adNetwork,
                    ApplovinAdConfig.getRewardAdType(), thirdPartyAdId
                )
                // The listener hears (false, 0); the reload is skipped if a load is still running.
                closeListener?.adClose(false, 0)
                loadAd()
            }
        })
        loadAd()
    }

    /** Returns true only if an ad was ready; otherwise starts a load and leaves the listener uncalled. */
    fun showAd(entrance: String, closeListener: RewardAdCloseListener?): Boolean {
        this.entrance = entrance
        this.closeListener = closeListener
        return if (rewardedAd.isReady) {
            // Reset so a reward from an earlier ad is not reported again.
            rewardAmount = 0
            // Install days go as the MAX placement name, e.g. "3" three days after install.
            rewardedAd.showAd(StatAppUtil.getInstallDays().toString())
            true
        } else {
            // The caller learns of the failure from the false result.
            loadAd(entrance)
            false
        }
    }

    fun loadAd(entrance: String = this.entrance, isRetry: Boolean = false) {
        // A request made during a load is dropped, and its entrance is not recorded.
        if (isLoading) {
            LogUtil.e("applovin_reward", "adLoading no request")
            return
        }
        // Only the delayed retry passes isRetry, so any fresh load restarts the backoff.
        if (!isRetry) {
            retryAttempt = 0.0
        }
        isLoading = true
        this.entrance = entrance
        StatisticsManager.setStatWithInfoForAdSource(
            "ad_request", entrance, ApplovinAdConfig.getAdSource(), null, ApplovinAdConfig.getRewardAdType(), null
        )
        rewardedAd.loadAd()
    }
}
