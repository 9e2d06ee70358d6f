// Stand-in for the Bigo Ads SDK's banner ad request: slot id and the sizes asked for.
package sg.bigo.ads.api;

public class BannerAdRequest extends AdRequest {

    public AdSize[] adSizes;

    public static class Builder {
        private final BannerAdRequest request = new BannerAdRequest();

        public Builder withSlotId(String slotId) {
            request.slotId = slotId;
            return this;
        }

        public Builder withAdSizes(AdSize... adSizes) {
            request.adSizes = adSizes;
            return this;
        }

        public BannerAdRequest build() {
            return request;
        }
    }
}
