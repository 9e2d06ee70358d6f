// Stand-in for the Bigo Ads SDK's base of loaded ads: the request it was built from, expiry (a test
// may set it), destroy and the interaction listener. Its events are posted to the main looper; the
// user's click and close, or an SDK error, are triggered by a test through click, close and error.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public abstract class Ad {

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final AdRequest request;
    public boolean expired, destroyed;
    private AdInteractionListener listener;

    Ad(AdRequest request) {
        this.request = request;
    }

    public boolean isExpired() {
        return expired;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void click() {
        fire(AdInteractionListener::onAdClicked);
    }

    public void close() {
        fire(AdInteractionListener::onAdClosed);
    }

    public void error(AdError adError) {
        fire(l -> l.onAdError(adError));
    }

    /** What showing does: the ad opens and makes its impression. */
    void shown() {
        fire(AdInteractionListener::onAdOpened);
        fire(AdInteractionListener::onAdImpression);
    }

    @SuppressWarnings("unchecked")
    <L extends AdInteractionListener> void fire(Consumer<L> event) {
        MAIN.post(() -> {
            if (listener != null) {
                event.accept((L) listener);
            }
        });
    }
}
