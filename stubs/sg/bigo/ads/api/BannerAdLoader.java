// Stand-in for the Bigo Ads SDK's banner ad loader.
package sg.bigo.ads.api;

public class BannerAdLoader extends AdLoader<BannerAd, BannerAdRequest> {

    public static class Builder extends AdLoader.Builder<BannerAd, BannerAdLoader> {
        public Builder() {
            super(new BannerAdLoader());
        }
    }

    @Override
    protected BannerAd create(BannerAdRequest request) {
        return new BannerAd(request);
    }
}
