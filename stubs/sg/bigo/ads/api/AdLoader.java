// Stand-in for the Bigo Ads SDK's ad loaders: posts an ad built from the request, or a test's nextError.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

public abstract class AdLoader<T extends Ad, R extends AdRequest> {

    /** When a test sets it, the next load fails with it (used once). */
    public static AdError nextError;
    /** The ad the last load delivered. */
    public static Ad lastAd;

    AdLoadListener<T> listener;

    protected abstract T create(R request);

    public void loadAd(final R request) {
        final AdError error = nextError;
        nextError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onError(error);
            } else {
                T ad = create(request);
                lastAd = ad;
                listener.onAdLoaded(ad);
            }
        });
    }

    public static class Builder<T extends Ad, L extends AdLoader<T, ?>> {
        private final L loader;

        protected Builder(L loader) {
            this.loader = loader;
        }

        public Builder<T, L> withAdLoadListener(AdLoadListener<T> listener) {
            loader.listener = listener;
            return this;
        }

        public L build() {
            return loader;
        }
    }
}
