// Stand-in for the TopOn SDK's base of custom network banner adapters.
package com.anythink.banner.unitgroup.api;

import android.view.View;

import com.anythink.core.api.CustomAdapterBase;

public abstract class CustomBannerAdapter extends CustomAdapterBase {

    protected CustomBannerEventListener mImpressionEventListener;

    public void setImpressionListener(CustomBannerEventListener listener) {
        mImpressionEventListener = listener;
    }

    public abstract View getBannerView();

    public abstract boolean isAdReady();
}
