// Stand-in for the AppLovin SDK's entry point: init with the SDK key (answered on the main looper)
// and the mediation debugger; it keeps what it is given so that a test can see it.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized();
    }

    private static AppLovinSdk instance;
    public String sdkKey;
    public boolean initialized, mediationDebuggerShown;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void initializeSdk(String sdkKey, SdkInitializationListener listener) {
        this.sdkKey = sdkKey;
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onSdkInitialized();
        });
    }

    public void showMediationDebugger() {
        mediationDebuggerShown = true;
    }
}
