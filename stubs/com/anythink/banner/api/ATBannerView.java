// Stand-in for the TopOn SDK's banner view: a load answers on the main looper and fills unless a
// test set failNextLoads; a loaded banner shows when it is attached to a window; a click on it is
// an ad click, and closeByUser is the user closing it.
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATBannerView extends FrameLayout {

    public static int failNextLoads;

    private String placementId;
    private ATBannerListener listener;
    private ATAdInfo loadedInfo;

    public ATBannerView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(v -> {
            if (loadedInfo != null) {
                listener.onBannerClicked(loadedInfo);
            }
        });
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failNextLoads > 0) {
                failNextLoads--;
                listener.onBannerFailed(new AdError("4001", "-1", "no fill"));
                return;
            }
            loadedInfo = new ATAdInfo(placementId, "Banner");
            listener.onBannerLoaded();
            if (isAttachedToWindow()) {
                listener.onBannerShow(loadedInfo);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loadedInfo != null) {
            listener.onBannerShow(loadedInfo);
        }
    }

    /** The user closing the banner with the network's close button. */
    public void closeByUser() {
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
        listener.onBannerClose(loadedInfo);
    }
}
