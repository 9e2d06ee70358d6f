// Stand-in for the Bigo Ads SDK's rewarded video ad: show opens it and makes the impression.
package sg.bigo.ads.api;

public class RewardVideoAd extends Ad {

    RewardVideoAd(RewardVideoAdRequest request) {
        super(request);
    }

    public void show() {
        shown();
    }

    /** The SDK grants the reward (a test triggers it). */
    public void reward() {
        this.<RewardAdInteractionListener>fire(RewardAdInteractionListener::onAdRewarded);
    }
}
