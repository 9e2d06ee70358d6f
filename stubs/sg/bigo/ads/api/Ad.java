// Stand-in for the Bigo Ads SDK's base of loaded ads: request, expiry, destroy, posted interaction events.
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

    /** The user's click and close, or an SDK error, as a test triggers them. */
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
