// Stand-in for the Bigo Ads SDK's splash ad request: slot id, optional app name and logo resource.
package sg.bigo.ads.api;

public class SplashAdRequest extends AdRequest {

    public String appName;
    public Integer appLogo;

    public static class Builder {
        private final SplashAdRequest request = new SplashAdRequest();

        public Builder withSlotId(String slotId) {
            request.slotId = slotId;
            return this;
        }

        public Builder withAppName(String appName) {
            request.appName = appName;
            return this;
        }

        public Builder withAppLogo(int appLogo) {
            request.appLogo = appLogo;
            return this;
        }

        public SplashAdRequest build() {
            return request;
        }
    }
}
