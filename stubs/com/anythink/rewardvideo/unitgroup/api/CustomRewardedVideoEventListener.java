// Stand-in for the TopOn SDK's rewarded video event listener that a rewarded video adapter reports to.
package com.anythink.rewardvideo.unitgroup.api;

public interface CustomRewardedVideoEventListener {

    void onRewardedVideoAdPlayStart();

    void onRewardedVideoAdPlayClicked();

    void onRewardedVideoAdPlayFailed(String errorCode, String errorMsg);

    void onReward();

    void onRewardedVideoAdClosed();
}
