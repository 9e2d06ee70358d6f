// Stand-in for the TopOn SDK's splash event listener that a splash adapter reports to.
package com.anythink.splashad.unitgroup.api;

public interface CustomSplashEventListener {

    void onSplashAdShow();

    void onSplashAdClicked();

    void onSplashAdDismiss();
}
