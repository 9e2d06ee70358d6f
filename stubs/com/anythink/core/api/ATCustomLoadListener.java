// Stand-in for the TopOn SDK's load listener that a custom network adapter reports its load result to.
package com.anythink.core.api;

public interface ATCustomLoadListener {

    void onAdCacheLoaded(BaseAd... baseAds);

    void onAdLoadError(String errorCode, String errorMsg);
}
