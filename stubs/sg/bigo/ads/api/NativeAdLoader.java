// Stand-in for the Bigo Ads SDK's native ad loader.
package sg.bigo.ads.api;

public class NativeAdLoader extends AdLoader<NativeAd, NativeAdRequest> {

    public static class Builder extends AdLoader.Builder<NativeAd, NativeAdLoader> {
        public Builder() {
            super(new NativeAdLoader());
        }
    }

    @Override
    protected NativeAd create(NativeAdRequest request) {
        return new NativeAd(request);
    }
}
