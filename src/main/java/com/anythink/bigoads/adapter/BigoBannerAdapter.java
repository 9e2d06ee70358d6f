/*
 * Loads a Bigo banner and exposes it through the host's custom banner adapter API.
 * loadCustomNetworkAd first waits for BigoAdsManager.initSDK, then builds a request from the slot
 * ID and the sizes listed in server extras. It passes itself as the bridge to a
 * BigoAdLoadListener. When the SDK delivers an ad, onAdLoaded keeps it in mBannerAd and wires its
 * clicks and impressions to the host; getBannerView, isAdReady and destory read or clear that
 * stored ad.
 */
package com.anythink.bigoads.adapter;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;

import java.util.HashSet;
import java.util.Map;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;

public class BigoBannerAdapter extends CustomBannerAdapter
        implements BigoAdsManager.BigoAdListenerBridge<BannerAd> {

    public static final String AD_TYPE = "BigoBannerAd";
    private String mSlotId;
    /**
     * Null until a load succeeds and null again after destory; getBannerView and isAdReady depend
     * on it.
     */
    private BannerAd mBannerAd;

    @Override
    public String getNetworkName() {
        return BigoAdsManager.getNetworkName();
    }

    @Override
    public View getBannerView() {
        return mBannerAd != null ? mBannerAd.adView() : null;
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
     * Ready only when an ad is stored and the SDK does not report it as expired; each negative
     * answer is logged as an error.
     */
    @Override
    public boolean isAdReady() {
        if (mBannerAd == null) {
            BigoAdsManager.log(mSlotId, AD_TYPE, true, "ad not ready because it does not loaded.");
            return false;
        }
        if (mBannerAd.isExpired()) {
            BigoAdsManager.log(mSlotId, AD_TYPE, true, "ad not ready because it's expired.");
            return false;
        }
        return true;
    }

    @Override
    public void destory() {
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
        mBannerAd = null;
    }

    @Override
    public void loadCustomNetworkAd(Context context, final Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        BigoAdsManager.initSDK(context, AD_TYPE, serverExtras, localExtras, new ValueCallback<BigoAdsManager.InitResult>() {
            @Override
            public void onReceiveValue(BigoAdsManager.InitResult value) {
                // The slot ID is stored before the error check, so getNetworkPlacementId reports
                // it even after a failed init; init failures reach the host as code "1000" with
                // the manager's message.
                mSlotId = value.slotId;
                if (value.error) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError(String.valueOf(1000), value.message);
                    }
                    return;
                }

                BannerAdRequest.Builder builder = new BannerAdRequest.Builder();
                builder.withSlotId(mSlotId);

                String sizeStr = "";
                // The size extra is joined into a string, so a missing value becomes "null",
                // matches no case and leaves the size array empty. For "320x50,
                // 300x250,320x50,728x90" the trimmed entries give BANNER and MEDIUM_RECTANGLE once
                // each: the set drops the repeated size and the unknown size is skipped.
                Object defaultSize = serverExtras.get(BigoAdsConstants.BANNER_SIZE);
                sizeStr += defaultSize;

                String[] strings = sizeStr.split(BigoAdsConstants.BANNER_SIZE_SPLIT_CHAR);
                HashSet<AdSize> adSizeList = new HashSet<>();
                for (int i = 0; strings != null && i < strings.length; i++) {
                    String sizeKey = strings[i];
                    if (sizeKey == null) {
                        continue;
                    }
                    switch (sizeKey.trim()) {
                        case "320x50": {
                            adSizeList.add(AdSize.BANNER);
                            break;
                        }
                        case "320x100": {
                            adSizeList.add(AdSize.LARGE_BANNER);
                            break;
                        }
                        case "300x250": {
                            adSizeList.add(AdSize.MEDIUM_RECTANGLE);
                            break;
                        }
                        case "336x280": {
                            adSizeList.add(AdSize.LARGE_RECTANGLE);
                            break;
                        }
                    }
                }
                // The array is built from a HashSet, so the order of sizes sent to the SDK need
                // not follow the order in the extra.
                AdSize[] adSizes = adSizeList.toArray(new AdSize[adSizeList.size()]);
                builder.withAdSizes(adSizes);

                // The adapter passes itself as the bridge; the listener holds it weakly and calls
                // back into onAdLoaded and getATCustomLoadListener.
                new BannerAdLoader.Builder()
                        .withAdLoadListener(new BigoAdsManager.BigoAdLoadListener<>(mSlotId, AD_TYPE, BigoBannerAdapter.this))
                        .build()
                        .loadAd(builder.build());
            }
        });
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return BigoAdsManager.setUserDataConsent(context, isConsent, isEUTraffic);
    }

    /**
     * Keeps the ad and sends only clicks and impressions to mImpressionEventListener. Open and
     * close are ignored, and SDK ad errors are only logged. Returning null makes the load listener
     * report success through the no-argument onAdCacheLoaded.
     */
    @Override
    public BaseAd onAdLoaded(BannerAd ad) {
        this.mBannerAd = ad;
        this.mBannerAd.setAdInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdError(AdError adError) {
                BigoAdsManager.log(mSlotId, AD_TYPE, true, "ad error, [code:" + adError.getCode() + ", message:" + adError.getMessage() + "]");
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad clicked.");
                if (mImpressionEventListener != null) {
                    mImpressionEventListener.onBannerAdClicked();
                }
            }

            @Override
            public void onAdImpression() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad impression.");
                if (mImpressionEventListener != null) {
                    mImpressionEventListener.onBannerAdShow();
                }
            }

            @Override
            public void onAdClosed() {
            }
        });
        return null;
    }

    @Override
    public ATCustomLoadListener getATCustomLoadListener() {
        return mLoadListener;
    }
}
