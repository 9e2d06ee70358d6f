// Stand-in for AppLovin MAX's banner view: a load answers on the main looper and fills unless a test
// set failNextLoads; while auto refresh runs, a loaded banner is displayed and its revenue paid; a
// click on it is an ad click.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {

    public static int failNextLoads;

    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        // The grey fill and whole-view click are this stub's own; in AppLovin MAX the network's
        // creative draws and reports clicks.
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(v -> {
            if (loaded != null) {
                listener.onAdClicked(loaded);
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * The placement is ignored in this stub; AppLovin MAX reports it with the ad.
     */
    public void setPlacement(String placement) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failNextLoads > 0) {
                failNextLoads--;
                listener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
                return;
            }
            loaded = new MaxAd(adUnitId, MaxAdFormat.BANNER);
            listener.onAdLoaded(loaded);
            display();
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        display();
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    private void display() {
        if (loaded != null && autoRefresh && isAttachedToWindow()) {
            listener.onAdDisplayed(loaded);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(loaded);
            }
        }
    }
}
