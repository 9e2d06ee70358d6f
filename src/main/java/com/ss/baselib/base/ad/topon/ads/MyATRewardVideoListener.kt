/*
 * Implements every callback of the SDK's extended rewarded-video listener with an empty body, so
 * the class does nothing on its own. A subclass overrides only the events it needs and silently
 * ignores the rest, including the Again variants and the deeplink and download-confirm callbacks.
 */
package com.ss.baselib.base.ad.topon.ads

import android.content.Context
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATNetworkConfirmInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoExListener

open class MyATRewardVideoListener : ATRewardVideoExListener {
    override fun onDeeplinkCallback(adInfo: ATAdInfo?, success: Boolean) {

    }

    override fun onDownloadConfirm(context: Context?, adInfo: ATAdInfo?, networkConfirmInfo: ATNetworkConfirmInfo?) {

    }

    override fun onRewardedVideoAdLoaded() {

    }

    /**
     * Errors and ad info arrive as nullable types, so any override must handle null.
     */
    override fun onRewardedVideoAdFailed(error: AdError?) {

    }

    override fun onRewardedVideoAdPlayStart(adInfo: ATAdInfo?) {

    }

    override fun onRewardedVideoAdPlayEnd(adInfo: ATAdInfo?) {

    }

    override fun onRewardedVideoAdPlayFailed(error: AdError?, adInfo: ATAdInfo?) {

    }

    override fun onRewardedVideoAdClosed(adInfo: ATAdInfo?) {

    }

    override fun onRewardedVideoAdPlayClicked(adInfo: ATAdInfo?) {

    }

    /**
     * Nothing here grants a reward, so a subclass must override onReward, and onAgainReward
     * separately, because neither one calls the other.
     */
    override fun onReward(adInfo: ATAdInfo?) {

    }

    override fun onRewardedVideoAdAgainPlayStart(adInfo: ATAdInfo?) {

    }

    override fun onRewardedVideoAdAgainPlayEnd(adInfo: ATAdInfo?) {

    }

    override fun onRewardedVideoAdAgainPlayFailed(error: AdError?, adInfo: ATAdInfo?) {

    }

    override fun onRewardedVideoAdAgainPlayClicked(adInfo: ATAdInfo?) {

    }

    override fun onAgainReward(adInfo: ATAdInfo?) {

    }
}
