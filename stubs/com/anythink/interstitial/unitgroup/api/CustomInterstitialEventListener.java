// Stand-in for the TopOn SDK's interstitial event listener that an interstitial adapter reports to.
package com.anythink.interstitial.unitgroup.api;

public interface CustomInterstitialEventListener {

    void onInterstitialAdShow();

    void onInterstitialAdClicked();

    void onInterstitialAdClose();
}
