// Stand-in for the TopOn SDK's rewarded video: loads fill (see StandInAd); a shown ad starts, plays
// to its end, rewards and closes, unless a test set userSkips: then it starts and closes.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInAd;

import java.util.Map;

public class ATRewardVideoAd extends StandInAd {

    private ATRewardVideoExListener listener;
    public String lastScenario;
    public static boolean userSkips;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void setAdListener(ATRewardVideoExListener listener) {
        this.listener = listener;
    }

    public void load(Context context) {
        startLoad();
    }

    public void show(Activity activity, String scenario) {
        lastScenario = scenario;
        startShow("RewardedVideo");
    }

    @Override
    protected void onLoadResult(AdError error) {
        if (error != null) {
            listener.onRewardedVideoAdFailed(error);
        } else {
            listener.onRewardedVideoAdLoaded();
        }
    }

    @Override
    protected void onPlay(ATAdInfo info) {
        listener.onRewardedVideoAdPlayStart(info);
        if (!userSkips) {
            listener.onRewardedVideoAdPlayEnd(info);
            listener.onReward(info);
        }
        listener.onRewardedVideoAdClosed(info);
    }
}
