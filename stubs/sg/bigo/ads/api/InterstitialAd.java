// Stand-in for the Bigo Ads SDK's interstitial ad: show opens it and makes the impression.
package sg.bigo.ads.api;

public class InterstitialAd extends Ad {

    InterstitialAd(InterstitialAdRequest request) {
        super(request);
    }

    public void show() {
        shown();
    }
}
