// Stand-in for the TopOn SDK's base of a custom network native ad: assets, views, notifications to the host.
package com.anythink.nativead.unitgroup.api;

import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.BaseAd;
import com.anythink.nativead.api.ATNativePrepareInfo;

public abstract class CustomNativeAd extends BaseAd {

    protected String mAdSourceType;
    private CustomNativeEventListener mListener;

    public void setNativeEventListener(CustomNativeEventListener listener) {
        mListener = listener;
    }

    public String getAdSourceType() {
        return mAdSourceType;
    }

    public abstract String getTitle();

    public abstract String getDescriptionText();

    public abstract String getCallToActionText();

    public abstract View getAdIconView();

    public abstract View getAdMediaView(Object... params);

    public abstract ViewGroup getCustomAdContainer();

    public abstract void prepare(View view, ATNativePrepareInfo nativePrepareInfo);

    public abstract void pauseVideo();

    public abstract void resumeVideo();

    public abstract void setVideoMute(boolean mute);

    public void clear(View view) {
    }

    public void destroy() {
        mListener = null;
    }

    protected final void notifyAdImpression() {
        if (mListener != null) mListener.onAdImpressed();
    }

    protected final void notifyAdClicked() {
        if (mListener != null) mListener.onAdClicked();
    }

    protected final void notifyAdVideoStart() {
        if (mListener != null) mListener.onAdVideoStart();
    }

    protected final void notifyAdVideoEnd() {
        if (mListener != null) mListener.onAdVideoEnd();
    }
}
