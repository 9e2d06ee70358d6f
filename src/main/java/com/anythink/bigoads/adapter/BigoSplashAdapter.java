/*
 * Loads and shows Bigo splash ads. loadCustomNetworkAd initializes the SDK through BigoAdsManager
 * and builds a splash request, which may carry an app name and logo from localExtras. It loads the
 * request with a BigoAdLoadListener that hands the result to onAdLoaded. onAdLoaded stores the ad
 * and maps its interaction events onto the splash impression listener, so show can draw it into
 * the given container once isAdReady passes. destory releases the stored ad.
 */
package com.anythink.bigoads.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;

import java.util.Map;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;
import sg.bigo.ads.api.SplashAdLoader;
import sg.bigo.ads.api.SplashAdRequest;

public class BigoSplashAdapter extends CustomSplashAdapter implements BigoAdsManager.BigoAdListenerBridge<SplashAd> {

    public static final String AD_TYPE = "BigoSplashAd";

    /**
     * Set only by onAdLoaded and cleared by destory; isAdReady and show read it.
     */
    private SplashAd mSplashAd;

    private String mSlotId;

    @Override
    public void destory() {
        if (mSplashAd != null) {
            mSplashAd.destroy();
            mSplashAd = null;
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
        // Ready means loaded and not expired; each failing case logs its own reason.
        if (mSplashAd == null) {
            BigoAdsManager.log(mSlotId, AD_TYPE, true, "ad not ready because it does not loaded.");
            return false;
        } else if (mSplashAd.isExpired()) {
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
                // The slot id is stored even when init fails, so logs and getNetworkPlacementId
                // still carry it.
                mSlotId = initResult.slotId;

                // On init failure the load listener gets code 1000 with the init message, and no
                // request is built.
                if (initResult.error) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError(String.valueOf(1000), initResult.message);
                    }
                    return;
                }

                SplashAdRequest.Builder builder = new SplashAdRequest.Builder().withSlotId(mSlotId);

                // Any non-null value is turned into text by string concatenation, so a value that
                // is not a string is passed in its toString form.
                Object appNameObj = localExtras.get(BigoAdsConstants.APP_NAME);
                if (appNameObj != null) {
                    builder.withAppName(appNameObj + "");
                }

                // only accept the logo if it is a mipmap or drawable resource
                Object appLogoObj = localExtras.get(BigoAdsConstants.APP_LOGO);
                // Only Integer values are treated as resource ids; any other value leaves the logo
                // unset.
                if (appLogoObj != null && appLogoObj instanceof Integer) {
                    int resId = (int) appLogoObj;
                    Resources res = context.getResources();
                    String resType = "";
                    String resName = "";
                    // If the context has no resources, or the id cannot be resolved, both names
                    // stay empty and the logo is skipped.
                    if (res != null) {
                        try {
                            resType = res.getResourceTypeName(resId);
                            resName = res.getResourceName(resId);
                        } catch (Resources.NotFoundException e) {
                            resType = "";
                            resName = "";
                        }
                    }

                    // For example, an id whose type name is mipmap or drawable is accepted. An id
                    // of type string or color, or one that failed to resolve, is dropped without
                    // any error being reported.
                    if (!TextUtils.isEmpty(resType) && !TextUtils.isEmpty(resName) && (resType.contains("mipmap") || resType.contains("drawable"))) {
                        builder.withAppLogo(resId);
                    }
                }

                SplashAdLoader loader = new SplashAdLoader.Builder()
                        .withAdLoadListener(new BigoAdsManager.BigoAdLoadListener<SplashAd>(mSlotId, AD_TYPE, BigoSplashAdapter.this))
                        .build();

                // The request is built only here, after the optional name and logo have been
                // applied to the builder.
                loader.loadAd(builder.build());
            }
        });
    }

    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return BigoAdsManager.setUserDataConsent(context, isConsent, isEUTraffic);
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        if (isAdReady()) {
            // The ad is drawn into the caller's container; a failed readiness check only logs.
            mSplashAd.showInAdContainer(container);
        } else {
            BigoAdsManager.log(mSlotId, AD_TYPE, true, "show ad fail, ad not ready.");
        }
    }

    @Override
    public BaseAd onAdLoaded(SplashAd splashAd) {
        mSplashAd = splashAd;
        mSplashAd.setAdInteractionListener(new SplashAdInteractionListener() {

            @Override
            public void onAdImpression() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad impression.");
                if (mImpressionListener != null) {
                    // The SDK impression is reported as the splash being shown.
                    mImpressionListener.onSplashAdShow();
                }
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdError(AdError adError) {
                // Errors are only logged; the impression listener is not told.
                BigoAdsManager.log(mSlotId, AD_TYPE, true, "ad error, [code:" + adError.getCode() + ", message:" + adError.getMessage() + "]");
            }

            @Override
            public void onAdClicked() {
                BigoAdsManager.log(mSlotId, AD_TYPE, false, "ad clicked.");
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }
            }

            @Override
            public void onAdSkipped() {
                // Skip and finish both end the splash, so each of them reports a dismiss.
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onAdFinished() {
                // Reports the same dismiss as a skip, so the listener cannot tell the two apart.
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }
        });

        return null;
    }

}
