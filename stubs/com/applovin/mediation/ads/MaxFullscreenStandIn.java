// Part of the AppLovin MAX stand-in: the load and show cycle its full-screen ads share. A load
// answers on the main looper: it fills, unless a test set failNextLoads; a shown ad is displayed
// and, played to its end, hidden.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public abstract class MaxFullscreenStandIn {

    public static int failNextLoads;

    protected final String adUnitId;
    private final MaxAdFormat format;
    protected MaxAdListener listener;
    private MaxAd loaded;

    protected MaxFullscreenStandIn(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    protected static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void loadAd() {
        post(() -> {
            if (failNextLoads > 0) {
                failNextLoads--;
                listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
                return;
            }
            loaded = new MaxAd(adUnitId, format);
            listener.onAdLoaded(loaded);
        });
    }

    public void showAd(String placement) {
        MaxAd ad = loaded;
        if (ad == null) {
            return;
        }
        loaded = null;
        post(() -> {
            listener.onAdDisplayed(ad);
            onPlayedToEnd(ad);
            listener.onAdHidden(ad);
        });
    }

    protected void onPlayedToEnd(MaxAd ad) {
    }
}
