// Stand-in for the TopOn SDK's base of custom network rewarded video adapters.
package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.CustomAdapterBase;

public abstract class CustomRewardVideoAdapter extends CustomAdapterBase {

    protected CustomRewardedVideoEventListener mImpressionListener;

    public void setImpressionListener(CustomRewardedVideoEventListener listener) {
        mImpressionListener = listener;
    }

    public abstract boolean isAdReady();

    public abstract void show(Activity activity);
}
