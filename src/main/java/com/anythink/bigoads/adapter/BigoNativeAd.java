/*
 * Wraps one loaded Bigo native ad so the mediation layer can render and track it. The constructor
 * registers this object as the ad's interaction listener and records the creative type. The lazy
 * getters build the icon, media and container views that the host layout places. prepare then tags
 * the asset views, registers them with the ad and hooks up the video controller. Click, impression
 * and video events from the SDK are turned into the base class notify calls. destroy releases the
 * ad and drops the view and callback references, after which the text getters return empty
 * strings.
 */
package com.anythink.bigoads.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdOptionsView;
import sg.bigo.ads.api.MediaView;
import sg.bigo.ads.api.NativeAd;
import sg.bigo.ads.api.NativeAdView;
import sg.bigo.ads.api.VideoController;

public class BigoNativeAd extends CustomNativeAd implements AdInteractionListener, VideoController.VideoLifeCallback {

    private final Context mContext;
    private final String mSlotId;

    private NativeAd mNativeAd;
    private VideoController mVideoController;

    /**
     * Set when a video finishes, so that a later play event can be reported as a fresh start; it
     * is cleared once that start has been sent.
     */
    private boolean mVideoEnd;

    private NativeAdView mNativeAdView;
    private MediaView mMediaView;
    private ImageView mAdIconView;

    public BigoNativeAd(Context context, String slotId, NativeAd nativeAd) {
        mContext = context;
        mSlotId = slotId;
        mNativeAd = nativeAd;
        // Clicks, impressions and errors from the SDK come back to this object's listener methods
        // below.
        mNativeAd.setAdInteractionListener(this);

        // "1" marks a video source, "2" an image source
        if (mNativeAd.getCreativeType() == NativeAd.CreativeType.VIDEO) {
            mAdSourceType = "1";
        } else {
            mAdSourceType = "2";
        }
    }

    @Override
    public void clear(View view) {
        super.clear(view);
    }

    @Override
    public void destroy() {
        super.destroy();

        // Null after destroy; the text getters check for this and return an empty string.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }

        if (mMediaView != null) {
            mMediaView = null;
        }

        if (mAdIconView != null) {
            mAdIconView = null;
        }

        // The callback is unhooked before the reference is dropped, so the controller no longer
        // holds this object as its listener.
        if (mVideoController != null) {
            mVideoController.setVideoLifeCallback(null);
            mVideoController = null;
        }

        if (mNativeAdView != null) {
            // Removing the children detaches the asset views and the ad options view that prepare
            // added.
            mNativeAdView.removeAllViews();
            mNativeAdView = null;
        }

    }

    @Override
    public View getAdIconView() {
        // Created once and reused. prepare only tags and registers an icon if this getter ran
        // before it; otherwise a null icon is passed to the SDK.
        if (mAdIconView == null) {
            mAdIconView = new ImageView(mContext);
        }
        return mAdIconView;
    }

    @Override
    public View getAdMediaView(Object... params) {
        // Created once and reused. If this getter never ran before prepare, the ad is registered
        // with a null media view.
        if (mMediaView == null) {
            mMediaView = new MediaView(mContext);
        }
        return mMediaView;
    }

    @Override
    public String getCallToActionText() {
        if (mNativeAd != null) {
            return mNativeAd.getCallToAction();
        }
        return "";
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        // Once this container exists, prepare attaches to it instead of the view it is given.
        if (mNativeAdView == null) {
            mNativeAdView = new NativeAdView(mContext);
        }
        return mNativeAdView;
    }

    @Override
    public String getDescriptionText() {
        if (mNativeAd != null) {
            return mNativeAd.getDescription();
        }
        return "";
    }

    @Override
    public String getTitle() {
        if (mNativeAd != null) {
            return mNativeAd.getTitle();
        }
        return "";
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdError(AdError adError) {
        // Errors are only logged; the base class is not notified.
        BigoAdsManager.log(mSlotId, BigoNativeAdapter.AD_TYPE, true, "ad error, [code:" + adError.getCode() + ", message:" + adError.getMessage() + "]");
    }

    @Override
    public void onAdClicked() {
        BigoAdsManager.log(mSlotId, BigoNativeAdapter.AD_TYPE, false, "ad clicked.");
        notifyAdClicked();
    }

    @Override
    public void onAdImpression() {
        BigoAdsManager.log(mSlotId, BigoNativeAdapter.AD_TYPE, false, "ad impression.");
        notifyAdImpression();
    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onMuteChange(boolean mute) {

    }

    @Override
    public void onVideoEnd() {
        // Example: a start sends a start event. The end then sets this flag and sends an end
        // event.
        mVideoEnd = true;
        notifyAdVideoEnd();
    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoPlay() {
        // A replay after the end sends start again and clears the flag. A plain resume after a
        // pause leaves the flag false and sends nothing, which avoids a duplicate start.
        if (mVideoEnd) {
            notifyAdVideoStart();
            mVideoEnd = false;
        }
    }

    @Override
    public void onVideoStart() {
        notifyAdVideoStart();
    }

    @Override
    public void pauseVideo() {
        // The controller is only set by prepare, so pause, resume and mute do nothing before then.
        if (mVideoController != null && mVideoController.isPlaying()) {
            mVideoController.pause();
        }
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
        try {
            ViewGroup container = null;

            // Uses the custom container if getCustomAdContainer was called; otherwise uses the
            // given view, but only if it is a ViewGroup.
            if (mNativeAdView != null) {
                container = mNativeAdView;
            } else if (view instanceof ViewGroup) {
                container = (ViewGroup) view;
            }

            // With no custom container and a non-group view there is nothing to attach to, so the
            // method returns without registering the ad.
            if (container == null) {
                return;
            }

            AdOptionsView adOptionsView = null;

            // Integer tags mark the role of each asset view
            FrameLayout.LayoutParams layoutParams = nativePrepareInfo.getChoiceViewLayoutParams();
            // The ad options view is only created when the prepare info supplies layout params for
            // it; otherwise null is registered in its place.
            if (layoutParams != null) {
                adOptionsView = new AdOptionsView(mContext);
                adOptionsView.setTag(4);
                container.addView(adOptionsView, layoutParams);
            }

            View titleView = nativePrepareInfo.getTitleView();
            View descriptionView = nativePrepareInfo.getDescView();
            View callToActionView = nativePrepareInfo.getCtaView();

            if (titleView != null) {
                titleView.setTag(2);
            }

            if (descriptionView != null) {
                descriptionView.setTag(6);
            }

            if (mAdIconView != null) {
                mAdIconView.setTag(1);
            }

            if (callToActionView != null) {
                callToActionView.setTag(7);
            }
            
            if (mMediaView != null) {
                mMediaView.setTag(5);
            }
            container.setTag(11);

            // The media and icon views may be null here if their getters were never called; the
            // click views come straight from the prepare info.
            mNativeAd.registerViewForInteraction(container, mMediaView, mAdIconView, adOptionsView, nativePrepareInfo.getClickViewList());

            // The controller is read only after registration and may be null, in which case no
            // video callbacks are wired.
            mVideoController = mNativeAd.getVideoController();
            if (mVideoController != null) {
                mVideoController.setVideoLifeCallback(this);
            }

        } catch (Exception e) {
            // Any failure while binding is printed and swallowed, which can leave the ad
            // unregistered or only partly set up.
            e.printStackTrace();
        }

    }

    @Override
    public void resumeVideo() {
        if (mVideoController != null && mVideoController.isPaused()) {
            mVideoController.play();
        }
    }

    @Override
    public void setVideoMute(boolean mute) {
        // mute is called only when the state differs, so repeated calls with the same value do
        // nothing.
        if (mVideoController != null && mVideoController.isMuted() != mute) {
            mVideoController.mute(mute);
        }
    }
}
