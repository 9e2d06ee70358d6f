// Stand-in for the Bigo Ads SDK's native ad: texts from the slot id, creative type, video, registered views.
package sg.bigo.ads.api;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class NativeAd extends Ad {

    public enum CreativeType {
        IMAGE, VIDEO
    }

    /** The creative type of the ads loaded next (a test sets it). */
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

    /** Records the views; makes the impression and, for video, starts playback. */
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
