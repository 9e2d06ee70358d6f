// Stand-in for the Bigo Ads SDK's splash ad loader.
package sg.bigo.ads.api;

public class SplashAdLoader extends AdLoader<SplashAd, SplashAdRequest> {

    public static class Builder extends AdLoader.Builder<SplashAd, SplashAdLoader> {
        public Builder() {
            super(new SplashAdLoader());
        }
    }

    @Override
    protected SplashAd create(SplashAdRequest request) {
        return new SplashAd(request);
    }
}
