// Stand-in for the TopOn SDK's common base of custom network adapters: load listener and host calls.
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

public abstract class CustomAdapterBase {

    protected ATCustomLoadListener mLoadListener;

    public void setLoadListener(ATCustomLoadListener listener) {
        mLoadListener = listener;
    }

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras);

    public abstract void destory();

    public abstract String getNetworkName();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();

    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEUTraffic) {
        return false;
    }
}
