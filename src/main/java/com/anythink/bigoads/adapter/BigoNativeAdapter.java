/*
 * Loads Bigo native ads for the mediation layer. loadCustomNetworkAd first runs
 * BigoAdsManager.initSDK. Its callback stores the application context and slot id, then either
 * reports an init failure to the load listener or builds a request and a loader. The loader's
 * BigoAdLoadListener reports back through this class. onAdLoaded then wraps the SDK ad in a
 * BigoNativeAd, using the stored context and slot id.
 */
package com.anythink.bigoads.adapter;

import android.content.Context;
import android.webkit.ValueCallback;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

import java.util.Map;

import sg.bigo.ads.api.NativeAd;
import sg.bigo.ads.api.NativeAdLoader;
import sg.bigo.ads.api.NativeAdRequest;

public class BigoNativeAdapter extends CustomNativeAdapter implements BigoAdsManager.BigoAdListenerBridge<NativeAd> {

    public static final String AD_TYPE = "BigoNativeAd";

    private Context mContext;
    /**
     * Null until the init callback runs, so getNetworkPlacementId returns null before then.
     */
    private String mSlotId;

    @Override
    public ATCustomLoadListener getATCustomLoadListener() {
        return mLoadListener;
    }

    /**
     * Nothing is held here to release; each loaded ad is freed by BigoNativeAd.destroy.
     */
    @Override
    public void destory() {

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
    public void loadCustomNetworkAd(final Context context, Map<String, Object> serverExtras, final Map<String, Object> localExtras) {
        BigoAdsManager.initSDK(context, AD_TYPE, serverExtras, localExtras, new ValueCallback<BigoAdsManager.InitResult>() {
            @Override
            public void onReceiveValue(BigoAdsManager.InitResult initResult) {
                // Stored before the load starts so that onAdLoaded can build the wrapper with it;
                // the application context is kept rather than the caller's context.
                mContext = context.getApplicationContext();
                mSlotId = initResult.slotId;

                // On init failure the error is reported with code 1000 and the init message, and
                // no ad request is made.
                if (initResult.error) {
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError(String.valueOf(1000), initResult.message);
                    }
                    return;
                }

                NativeAdRequest request = new NativeAdRequest.Builder()
                        .withSlotId(mSlotId)
                        .build();

                // The listener is given this adapter as its bridge, so a successful load reaches
                // onAdLoaded below.
                NativeAdLoader loader = new NativeAdLoader.Builder()
                        .withAdLoadListener(new BigoAdsManager.BigoAdLoadListener<NativeAd>(mSlotId, AD_TYPE, BigoNativeAdapter.this))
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
    public BaseAd onAdLoaded(NativeAd nativeAd) {
        return new BigoNativeAd(mContext, mSlotId, nativeAd);
    }

}
