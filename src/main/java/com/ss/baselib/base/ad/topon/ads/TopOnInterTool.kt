/*
 * Keeps one TopOn interstitial loaded for an activity and shows it on request. init builds the
 * ATInterstitial with the user id and package name as local extras, attaches a listener, and
 * starts the first load. The constructor runs init, and calling init again replaces both the ad
 * object and its listener. loadAd skips while the SDK reports a load in progress; a failed load
 * retries after an exponentially growing delay, and a close or a video error starts the next load.
 * showAd stores the entrance and close listener, which the callbacks use to tag statistics and to
 * report the outcome.
 */
package com.ss.baselib.base.ad.topon.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialExListener
import com.ss.baselib.base.ad.common.adListener.AdCloseListener
import com.ss.baselib.base.ad.topon.TopOnAdUtil
import com.ss.baselib.base.ad.topon.TopOnConst
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

/**
 * topon插屏
 */
class TopOnInterTool(private val activity: Activity, private val placementId: String) {
    /**
     * Assigned in init, which the constructor calls, so it is set before any other method can run.
     */
    private lateinit var interstitialAd: ATInterstitial
    /**
     * Set by showAd; the close and video-error callbacks tell it the outcome and then clear it.
     */
    private var mCloseListener: AdCloseListener? = null
    /**
     * Count of consecutive failed loads, used as the backoff exponent; it is zeroed on a
     * successful load and on any loadAd call that is not a retry.
     */
    private var retryAttempt = 0.0
    private var mEntrance: String = TopOnConst.INTER_ENTRANCE_GLOBAL

    init {
        init()
    }

    fun init() {
        interstitialAd = ATInterstitial(activity, placementId)
        val localExtra: MutableMap<String, Any> = HashMap()
        localExtra["user_id"] = SharedPreferencesDataManager.getInstance().uuid
        localExtra["user_custom_data"] = activity.packageName
        interstitialAd.setLocalExtra(localExtra)
        interstitialAd.setAdListener(object : ATInterstitialExListener {
            // These fields are filled from the ATAdInfo at show time and reused by the click,
            // close and video-error events, which fire later; they are null until the first show.
            // This placementId is the network's placement id and shadows the constructor's
            // placementId inside the listener.
            private var adSource: String? = null
            private var placementId: String? = null
            override fun onInterstitialAdClicked(entity: ATAdInfo?) {
                LogUtil.d("topon_inter", "onInterstitialAdClicked:$entity")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_click",
                    mEntrance,
                    TopOnConst.PLATFORM_NAME,
                    adSource,
                    TopOnConst.STATISTICS_TOPON_INTER,
                    placementId
                )
            }

            override fun onInterstitialAdShow(entity: ATAdInfo) {
                // The network name and placement id are cached here for the later events of the
                // same ad.
                adSource = TopOnAdUtil.getStatAdNetworkName(entity.networkFirmId)
                placementId = entity.networkPlacementId
                LogUtil.d("topon_inter", "onInterstitialAdShow:$entity")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_show",
                    mEntrance,
                    TopOnConst.PLATFORM_NAME,
                    adSource,
                    TopOnConst.STATISTICS_TOPON_INTER,
                    placementId,
                    entity.publisherRevenue.toDouble()
                )
                // isAddFc is taken from AppUtils.getAppMetaDataBoolean with the
                // TopOnConst.INTER_AD_JOIN_FC key, while the banner always passes false.
                TopOnAdUtil.addAdRevenue(
                    entity,
                    isAddFc = AppUtils.getAppMetaDataBoolean(activity, TopOnConst.INTER_AD_JOIN_FC),
                )
            }

            override fun onInterstitialAdClose(entity: ATAdInfo?) {
                // The listener learns that the ad was shown and closed, and it is then cleared so
                // later callbacks do not reach it.
                mCloseListener?.adClose(true)
                mCloseListener = null
                LogUtil.d("topon_inter", "onInterstitialAdClose:$entity")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_close",
                    mEntrance,
                    TopOnConst.PLATFORM_NAME,
                    adSource,
                    TopOnConst.STATISTICS_TOPON_INTER,
                    placementId
                )
                // Reloads right after a close so the next showAd finds an ad ready; the default
                // arguments reset the backoff.
                loadAd()
            }

            override fun onInterstitialAdLoaded() {
                LogUtil.d(
                    "topon_inter",
                    "onInterstitialAdLoaded: success"
                )
                // A success ends the backoff, so the next failure waits 2 s again.
                retryAttempt = 0.0
            }

            override fun onInterstitialAdLoadFail(adError: AdError?) {
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_failed",
                    mEntrance,
                    TopOnConst.PLATFORM_NAME,
                    null,
                    TopOnConst.STATISTICS_TOPON_INTER,
                    null
                )
                // mCloseListener is cleared once the caller has its answer, so a later load
                // failure, retries included, does not call it again.
                mCloseListener?.adClose(false)
                LogUtil.e(
                    "topon_inter",
                    "onInterstitialAdLoadFail:errorCode:" + adError!!.fullErrorInfo
                )
                // The count is raised before the delay is computed, so the first failure waits 2^1
                // = 2 s, the second 4 s and the third 8 s, and the sixth and every later failure
                // wait 2^6 = 64 s.
                retryAttempt++
                // Exponential backoff, capped at 2^6 seconds.
                val delayMillis = TimeUnit.SECONDS.toMillis(
                    2.0.pow(
                        min(
                            6.0,
                            retryAttempt
                        )
                    ).toLong()
                )

                // Handler() binds to the calling thread's Looper; the retry passes isRetry = true
                // so retryAttempt keeps growing instead of resetting.
                Handler()
                    .postDelayed({ loadAd(isRetry = true) }, delayMillis)
            }

            override fun onInterstitialAdVideoStart(info: ATAdInfo?) {
                LogUtil.d("topon_inter", "onInterstitialAdClose:$info")
            }

            override fun onInterstitialAdVideoEnd(info: ATAdInfo?) {
                LogUtil.d("topon_inter", "onInterstitialAdVideoEnd:$info")
            }

            override fun onInterstitialAdVideoError(adError: AdError?) {
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_error",
                    mEntrance,
                    TopOnConst.PLATFORM_NAME,
                    adSource,
                    TopOnConst.STATISTICS_TOPON_INTER,
                    placementId
                )
                LogUtil.e(
                    "topon_inter",
                    "onInterstitialAdVideoEnd:$adError"
                )
                // A playback error starts a reload and tells the listener false, so the caller
                // treats the ad as not shown.
                loadAd()
                mCloseListener?.adClose(false)
                mCloseListener = null
            }

            override fun onDeeplinkCallback(entity: ATAdInfo?, isSuccess: Boolean) {
                LogUtil.i(
                    "topon_inter",
                    "onDeeplinkCallback:$entity--status:$isSuccess"
                )
            }

            override fun onDownloadConfirm(
                activityContext: Context,
                entity: ATAdInfo,
                model: ATNetworkConfirmInfo
            ) {
                LogUtil.i(
                    "topon_inter",
                    "onDownloadConfirm:$entity--ATNetworkConfirmInfo:$model"
                )
            }
        })
        loadAd()
    }

    fun isAdReady(): Boolean {
        return interstitialAd.isAdReady
    }

    fun loadAd(entrance: String = mEntrance, isRetry: Boolean = false) {
        // The SDK's own status decides whether a load is in progress, so there is no local flag; a
        // call made during a load is dropped along with its entrance.
        val adStatus = interstitialAd.checkAdStatus()
        if (adStatus.isLoading) {
            // The current Interstitial ad is loading, please wait until the ad loading is complete.
            return
        }
        // Only a scheduled retry keeps the count; any other call restarts the backoff from 2 s.
        if (!isRetry) {
            retryAttempt = 0.0
        }
        mEntrance = entrance
        StatisticsManager.setStatWithInfoForAdSource(
            "ad_request",
            entrance,
            TopOnConst.PLATFORM_NAME,
            null,
            TopOnConst.STATISTICS_TOPON_INTER,
            null
        )
        interstitialAd.load()
    }

    /**
     * Returns true only when an ad was ready and show was called. Otherwise a fresh load starts,
     * resetting the backoff, and false is returned; the caller tells the listener.
     */
    fun showAd(
        entrance: String,
        activity: Activity,
        closeListener: AdCloseListener?
    ): Boolean {
        mEntrance = entrance
        // Stored before the readiness check so that the callbacks fired by show find it.
        mCloseListener = closeListener
        val ready = isAdReady()
        if (ready) {
            // The entrance is also passed to show as its second argument.
            interstitialAd.show(activity, entrance)
            return true
        } else {
            // The caller tells the listener, so a failure of this load must not tell it again.
            mCloseListener = null
            // The explicit false resets the backoff; if the SDK reports a load already in
            // progress, this call does nothing.
            loadAd(entrance, false)
        }
        return false
    }
}
