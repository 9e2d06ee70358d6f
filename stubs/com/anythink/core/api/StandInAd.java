// Part of the TopOn SDK stand-in: the load and show cycle its full-screen ads share. A load answers
// on the main looper: it fills, unless a test set failNextLoads; a shown ad plays to its end.
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

public abstract class StandInAd {

    public static int failNextLoads;

    protected final String placementId;
    private boolean loading, ready;

    protected StandInAd(String placementId) {
        this.placementId = placementId;
    }

    protected static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    protected abstract void onLoadResult(AdError error);

    protected abstract void onPlay(ATAdInfo info);

    protected void startLoad() {
        if (loading) {
            return;
        }
        loading = true;
        post(() -> {
            loading = false;
            if (failNextLoads > 0) {
                failNextLoads--;
                onLoadResult(new AdError("4001", "-1", "no fill"));
            } else {
                ready = true;
                onLoadResult(null);
            }
        });
    }

    protected void startShow(String format) {
        if (!ready) {
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(placementId, format);
        post(() -> onPlay(info));
    }

    public boolean isAdReady() {
        return ready;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading);
    }
}
