/*
 * Loads and shows Bigo rewarded video ads. loadCustomNetworkAd initializes the SDK through
 * BigoAdsManager, then loads with a BigoAdLoadListener that hands the result to onAdLoaded.
 * onAdLoaded keeps the ad and attaches a listener that turns Bigo interaction events into the
 * mediation impression callbacks. show and isAdReady both depend on the ad stored there, and
 * destory releases it. The slot id stored at init is used in every log line.
 */
package com.anythink.bigoads.adapter;

import android.app.Activity;
import android.content.Context;
import android.webkit.ValueCallback;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;

import java.util.Map;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

public class BigoRewardVideoAdapter extends CustomRewardVideoAdapter implements BigoAdsManager.BigoAdListenerBridge<RewardVideoAd> {

    public static final String AD_TYPE = "BigoRewardVideoAd";

    private String mSlotId;

    /**
     * Set only by onAdLoaded and cleared by destory; isAdReady and show read it.
     */
    private RewardVideoAd mRewardVideoAd;

    @Override
    public void destory() {
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
            mRewardVideoAd = null;
        }
    }

    @Override
    public ATCustomLoadListener getATCustomLoadListener() {
        return mLoadListener;
    }

    @Override
    public String getNetworkName() {
        return BigoAdsManager.getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return mSlotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return BigoAdsManager.getNetworkVersion();
    }

    @Override
    public boolean isAdReady() {
        // Ready means loaded and not expired. For example, an ad that expires after loading makes
        // this return false and log the reason.
        if (mRewardVideoAd == null) {
            BigoAdsManager.log(mSlotId, AD_TYPE, true, "ad not ready because it does not loaded.");
            return false;
        } else if (mRewardVideoAd.isExpired()) {
            BigoAdsManager.log(mSlotId, AD_TYPE, true, "ad not ready because it's expired.");
            return false;
        }
        return true;
    }

    @Override
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtras, final Map<String, Object> localExtras) {
        BigoAdsManager.initSDK(context, AD_TYPE, serverExtras, localExtras, new ValueCallback<BigoAdsManager.InitResult>() {
            @Override
            public void onReceiveValue(BigoAdsManager.InitResult initResult) {
                // The slot id is stored even when init fails, so log lines and
                // getNetworkPlacementId still carry it.
                mSlotId = initResult.slotId;

                // On init failure the load listener gets code 1000 with the init message, and
                // nothing is loaded.
                if (initResult.error) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError(String.valueOf(1000), initResult.message);
                    }
                    return;
                }

                RewardVideoAdRequest request = new RewardVideoAdRequest.Builder()
                        .withSlotId(mSlotId)
                        .build();

                // The listener is given this adapter as its bridge, so a successful load arrives
                // in onAdLoaded.
                RewardVideoAdLoader loader = new RewardVideoAdLoader.Builder()
                        .withAdLoadListener(new BigoAdsManager.BigoAdLoadListener<RewardVideoAd>(mSlotId, AD_TYPE, BigoRewardVideoAdapter.this))
                        .build();

                loader.loadAd(request);
            }
        });
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return BigoAdsManager.setUserDataConsent(context, isConsent, isEUTraffic);
    }

    @Override
    public void show(Activity activity) {
        // Checking readiness first keeps show from calling into a missing or expired ad. On
        // failure it only logs, and no listener is told.
        if (isAdReady()) {
            mRewardVideoAd.show();
        } else {
            BigoAdsManager.log(mSlotId, AD_TYPE, true, "show ad fail, ad not ready.");
        }
    }

    @Override
    public BaseAd onAdLoaded(RewardVideoAd rewardVideoAd) {
        mRewardVideoAd = rewardVideoAd;
        // Each callback below logs first, then forwards the event only if mImpressionListener is
        // set.
        mRewardVideoAd.setAdInteractionListener(new RewardAdInteractionListener() {
            @Override
            public void onAdImpression() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad impression.");
                if (mImpressionListener != null) {
                    // The SDK impression is reported as the start of playback.
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onAdOpened() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad opened.");
            }

            @Override
            public void onAdClosed() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad closed.");
                if (mImpressionListener != null) {
                    // Closing the ad is forwarded as the rewarded video close.
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onAdError(AdError adError) {
                BigoAdsManager.log(mSlotId, AD_TYPE, true, "ad error, [code:" + adError.getCode() + ", message:" + adError.getMessage() + "]");
                if (mImpressionListener != null) {
                    // The numeric error code is turned into a string for the play-failed callback.
                    mImpressionListener.onRewardedVideoAdPlayFailed("" + adError.getCode(), adError.getMessage());
                }
            }

            @Override
            public void onAdClicked() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad clicked.");
                if (mImpressionListener != null) {
                    // A click is forwarded as a play click.
                    mImpressionListener.onRewardedVideoAdPlayClicked();
                }
            }

            @Override
            public void onAdRewarded() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad rewarded.");
                if (mImpressionListener != null) {
                    // The reward event is passed on unchanged, with no amount or type attached.
                    mImpressionListener.onReward();
                }
            }
        });
        return null;
    }
}
