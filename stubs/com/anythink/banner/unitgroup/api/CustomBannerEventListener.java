// Stand-in for the TopOn SDK's banner event listener that a banner adapter reports shows and clicks to.
package com.anythink.banner.unitgroup.api;

public interface CustomBannerEventListener {

    void onBannerAdShow();

    void onBannerAdClicked();
}
