// Stand-in for the Bigo Ads SDK's interstitial ad loader.
package sg.bigo.ads.api;

public class InterstitialAdLoader extends AdLoader<InterstitialAd, InterstitialAdRequest> {

    public static class Builder extends AdLoader.Builder<InterstitialAd, InterstitialAdLoader> {
        public Builder() {
            super(new InterstitialAdLoader());
        }
    }

    @Override
    protected InterstitialAd create(InterstitialAdRequest request) {
        // Builds the ad locally, unlike the SDK's loader, which fetches one remotely.
        return new InterstitialAd(request);
    }
}
