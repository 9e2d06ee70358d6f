// Stand-in for the Bigo Ads SDK's rewarded video ad loader.
package sg.bigo.ads.api;

public class RewardVideoAdLoader extends AdLoader<RewardVideoAd, RewardVideoAdRequest> {

    public static class Builder extends AdLoader.Builder<RewardVideoAd, RewardVideoAdLoader> {
        public Builder() {
            super(new RewardVideoAdLoader());
        }
    }

    @Override
    protected RewardVideoAd create(RewardVideoAdRequest request) {
        return new RewardVideoAd(request);
    }
}
