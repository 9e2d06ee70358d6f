// Stand-in for the Bigo Ads SDK's native ad: texts from the request's slot id, a creative type a test
// sets before the load, a video controller for video, and the views registered for interaction
// (registering makes the impression and, for video, starts playback).
package sg.bigo.ads.api;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class NativeAd extends Ad {

    public enum CreativeType {
        IMAGE, VIDEO
    }

    public static CreativeType nextCreativeType;

    private final CreativeType creativeType = nextCreativeType;
    private final VideoController videoController = creativeType == CreativeType.VIDEO ? new VideoController() : null;
    public ViewGroup container;
    public MediaView mediaView;
    public ImageView iconView;
    public AdOptionsView optionsView;
    public List<View> clickViews;

    NativeAd(NativeAdRequest request) {
        super(request);
    }

    public String getTitle() {
        return "Title of " + request.slotId;
    }

    public String getDescription() {
        return "Description of " + request.slotId;
    }

    public String getCallToAction() {
        return "Open " + request.slotId;
    }

    public CreativeType getCreativeType() {
        return creativeType;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void registerViewForInteraction(ViewGroup container, MediaView mediaView, ImageView iconView,
                                           AdOptionsView optionsView, List<View> clickViews) {
        this.container = container;
        this.mediaView = mediaView;
        this.iconView = iconView;
        this.optionsView = optionsView;
        this.clickViews = clickViews;
        fire(AdInteractionListener::onAdImpression);
        if (videoController != null) {
            videoController.start();
        }
    }
}
