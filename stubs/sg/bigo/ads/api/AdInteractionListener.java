// Stand-in for the Bigo Ads SDK's listener of a loaded ad's interaction events.
package sg.bigo.ads.api;

public interface AdInteractionListener {

    void onAdError(AdError adError);

    void onAdImpression();

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();
}
