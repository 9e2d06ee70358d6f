// Stand-in for the Bigo Ads SDK's rewarded video ad: show opens it and makes the impression; a test
// grants the reward with reward().
package sg.bigo.ads.api;

public class RewardVideoAd extends Ad {

    RewardVideoAd(RewardVideoAdRequest request) {
        super(request);
    }

    public void show() {
        shown();
    }

    public void reward() {
        this.<RewardAdInteractionListener>fire(RewardAdInteractionListener::onAdRewarded);
    }
}
