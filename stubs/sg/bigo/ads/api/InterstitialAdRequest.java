// Stand-in for the Bigo Ads SDK's interstitial ad request.
package sg.bigo.ads.api;

public class InterstitialAdRequest extends AdRequest {

    public static class Builder {
        private final InterstitialAdRequest request = new InterstitialAdRequest();

        public Builder withSlotId(String slotId) {
            request.slotId = slotId;
            return this;
        }

        public InterstitialAdRequest build() {
            return request;
        }
    }
}
