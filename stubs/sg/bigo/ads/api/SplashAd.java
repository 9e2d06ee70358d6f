// Stand-in for the Bigo Ads SDK's splash ad: shown in the given container, then skipped or finished.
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

    /** The user skips, or the splash runs to its end (a test triggers them). */
    public void skip() {
        this.<SplashAdInteractionListener>fire(SplashAdInteractionListener::onAdSkipped);
    }

    public void finish() {
        this.<SplashAdInteractionListener>fire(SplashAdInteractionListener::onAdFinished);
    }
}
