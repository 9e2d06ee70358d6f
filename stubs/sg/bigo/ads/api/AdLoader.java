// Stand-in for the Bigo Ads SDK's ad loaders: a load posts onAdLoaded with an ad built from the
// request, or onError with nextError when a test has set it (it is used once).
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

public abstract class AdLoader<T extends Ad, R extends AdRequest> {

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
