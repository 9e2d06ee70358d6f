// Stand-in for the Bigo Ads SDK's entry point (init, version, consent), with test hooks and reset().
package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.ads.api.AdConfig;
import sg.bigo.ads.api.AdLoader;
import sg.bigo.ads.api.NativeAd;

public class BigoAdSdk {

    public interface InitListener {
        void onInitialized();
    }

    /** Milliseconds init takes; and whether the listener answers when it is done. */
    public static long initDelayMillis;
    public static boolean initAnswers;
    /** The config of the init that ran, and the consent given per option. */
    public static AdConfig config;
    public static final Map<ConsentOptions, Boolean> consent = new HashMap<>();
    public static Context appContext;
    private static boolean sInitialized;

    public static void reset() {
        initDelayMillis = 0;
        initAnswers = true;
        config = null;
        consent.clear();
        sInitialized = false;
        AdLoader.nextError = null;
        AdLoader.lastAd = null;
        NativeAd.nextCreativeType = NativeAd.CreativeType.IMAGE;
    }

    static {
        reset();
    }

    public static void initialize(Context context, AdConfig adConfig, final InitListener listener) {
        appContext = context.getApplicationContext();
        config = adConfig;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            sInitialized = true;
            if (initAnswers && listener != null) {
                listener.onInitialized();
            }
        }, initDelayMillis);
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static void setUserConsent(Context context, ConsentOptions option, boolean consented) {
        consent.put(option, consented);
    }
}
