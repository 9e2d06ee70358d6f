// Stand-in for the Bigo Ads SDK's splash listener: the interaction events plus skipped and finished.
package sg.bigo.ads.api;

public interface SplashAdInteractionListener extends AdInteractionListener {

    void onAdSkipped();

    void onAdFinished();
}
