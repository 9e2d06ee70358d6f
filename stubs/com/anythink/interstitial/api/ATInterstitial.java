// Stand-in for the TopOn SDK's interstitial: loads fill (see StandInAd); a shown ad plays to its end
// and closes.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAd;

import java.util.Map;

public class ATInterstitial extends StandInAd {

    private ATInterstitialExListener listener;
    public String lastScenario;

    public ATInterstitial(Context context, String placementId) {
        super(placementId);
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void setAdListener(ATInterstitialExListener listener) {
        this.listener = listener;
    }

    public void load() {
        startLoad();
    }

    /**
     * The activity goes unused in this stub: nothing is drawn and only callbacks are posted,
     * unlike TopOn, which shows the ad over it.
     */
    public void show(Activity activity, String scenario) {
        lastScenario = scenario;
        startShow("Interstitial");
    }

    @Override
    protected void onLoadResult(AdError error) {
        if (error != null) {
            listener.onInterstitialAdLoadFail(error);
        } else {
            listener.onInterstitialAdLoaded();
        }
    }

    @Override
    protected void onPlay(ATAdInfo info) {
        listener.onInterstitialAdShow(info);
        listener.onInterstitialAdVideoStart(info);
        listener.onInterstitialAdVideoEnd(info);
        listener.onInterstitialAdClose(info);
    }
}
