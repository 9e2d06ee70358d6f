// Stand-in for the Bigo Ads SDK's splash ad: it shows its view in the given container and makes the
// impression; a test ends it with skip() or finish().
package sg.bigo.ads.api;

import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SplashAd extends Ad {

    SplashAd(SplashAdRequest request) {
        super(request);
    }

    public void showInAdContainer(ViewGroup container) {
        container.addView(new FrameLayout(container.getContext()));
        shown();
    }

    public void skip() {
        this.<SplashAdInteractionListener>fire(SplashAdInteractionListener::onAdSkipped);
    }

    public void finish() {
        this.<SplashAdInteractionListener>fire(SplashAdInteractionListener::onAdFinished);
    }
}
