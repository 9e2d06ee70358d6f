// Stand-in for the TopOn SDK's native event listener that a custom native ad notifies.
package com.anythink.nativead.unitgroup.api;

public interface CustomNativeEventListener {

    void onAdImpressed();

    void onAdClicked();

    void onAdVideoStart();

    void onAdVideoEnd();
}
