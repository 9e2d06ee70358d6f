/*
 * Loads and shows a Bigo interstitial through the host's custom interstitial adapter API. Loading
 * waits for BigoAdsManager.initSDK, then requests an ad for the slot with this adapter as the load
 * bridge. onAdLoaded stores the ad and maps its open, click, impression and close events onto the
 * host's impression listener. show and isAdReady both depend on that stored ad, which destory
 * releases.
 */
package com.anythink.bigoads.adapter;

import android.app.Activity;
import android.content.Context;
import android.webkit.ValueCallback;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;

import java.util.Map;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;

public class BigoInterstitialAdapter extends CustomInterstitialAdapter
        implements BigoAdsManager.BigoAdListenerBridge<InterstitialAd> {

    public static final String AD_TYPE = "BigoInterstitialAd";
    private String mSlotId;
    /**
     * Set by onAdLoaded and cleared by destory.
     */
    private InterstitialAd mInterstitialAd;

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

    /**
     * Ready only when an ad is stored and not expired, so a show after destory or expiry does not
     * reach the SDK.
     */
    @Override
    public boolean isAdReady() {
        if (mInterstitialAd == null) {
            BigoAdsManager.log(mSlotId, AD_TYPE, true, "ad not ready because it does not loaded.");
            return false;
        }
        if (mInterstitialAd.isExpired()) {
            BigoAdsManager.log(mSlotId, AD_TYPE, true, "ad not ready because it's expired.");
            return false;
        }
        return true;
    }

    @Override
    public void destory() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
        mInterstitialAd = null;
    }

    /**
     * A show on an ad that is not ready is only logged; no failure callback reaches the host.
     */
    @Override
    public void show(Activity activity) {
        if (isAdReady()) {
            mInterstitialAd.show();
        } else {
            BigoAdsManager.log(mSlotId, AD_TYPE, true, "show ad fail, ad not ready.");
        }
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        BigoAdsManager.initSDK(context, AD_TYPE, serverExtras, localExtras, new ValueCallback<BigoAdsManager.InitResult>() {
            @Override
            public void onReceiveValue(BigoAdsManager.InitResult value) {
                // Stored before the error check so the placement ID is known even after an init
                // failure, which the host receives as code "1000".
                mSlotId = value.slotId;
                if (value.error) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError(String.valueOf(1000), value.message);
                    }
                    return;
                }
                InterstitialAdRequest.Builder builder = new InterstitialAdRequest.Builder();
                builder.withSlotId(mSlotId);
                // Unlike the banner request, this one carries only the slot ID.
                new InterstitialAdLoader.Builder()
                        .withAdLoadListener(new BigoAdsManager.BigoAdLoadListener<>(mSlotId, AD_TYPE, BigoInterstitialAdapter.this))
                        .build()
                        .loadAd(builder.build());
            }
        });
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return BigoAdsManager.setUserDataConsent(context, isConsent, isEUTraffic);
    }

    @Override
    public BaseAd onAdLoaded(InterstitialAd ad) {
        mInterstitialAd = ad;
        mInterstitialAd.setAdInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdError(AdError adError) {
                BigoAdsManager.log(mSlotId, AD_TYPE, true, "ad error, [code:" + adError.getCode() + ", message:" + adError.getMessage() + "]");
            }

            @Override
            public void onAdOpened() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad opened.");
            }

            @Override
            public void onAdClicked() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad clicked.");
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClicked();
                }
            }

            @Override
            public void onAdImpression() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad impression.");
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdShow();
                }
            }

            @Override
            public void onAdClosed() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad closed.");
                if (mImpressListener != null) {
                    mImpressListener.onInterstitialAdClose();
                }
            }
        });
        return null;
    }

    @Override
    public ATCustomLoadListener getATCustomLoadListener() {
        return mLoadListener;
    }
}
