// Stand-in for the TopOn SDK's base of custom network splash adapters.
package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.CustomAdapterBase;

public abstract class CustomSplashAdapter extends CustomAdapterBase {

    protected CustomSplashEventListener mImpressionListener;

    public void setImpressionListener(CustomSplashEventListener listener) {
        mImpressionListener = listener;
    }

    public abstract boolean isAdReady();

    public abstract void show(Activity activity, ViewGroup container);
}
