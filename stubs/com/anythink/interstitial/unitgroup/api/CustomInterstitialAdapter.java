// Stand-in for the TopOn SDK's base of custom network interstitial adapters.
package com.anythink.interstitial.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.CustomAdapterBase;

public abstract class CustomInterstitialAdapter extends CustomAdapterBase {

    protected CustomInterstitialEventListener mImpressListener;

    public void setImpressionListener(CustomInterstitialEventListener listener) {
        mImpressListener = listener;
    }

    public abstract boolean isAdReady();

    public abstract void show(Activity activity);
}
