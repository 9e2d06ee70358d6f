/*
 * Initializes the Bigo ads SDK and passes its load results back to the host's mediation listeners.
 * initSDK finds the app ID in the server extras or in the slot ID, starts SDK initialization and
 * races it against a two-second timer on the main looper. A one-shot wrapper lets only the first
 * of those two results reach the caller. Ad adapters implement BigoAdListenerBridge and hand
 * themselves to BigoAdLoadListener, which holds them weakly and turns the SDK's loaded or error
 * callbacks into calls on the adapter's ATCustomLoadListener.
 */
package com.anythink.bigoads.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;

import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.BaseAd;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.ConsentOptions;
import sg.bigo.ads.api.Ad;
import sg.bigo.ads.api.AdConfig;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;

public class BigoAdsManager implements BigoAdsConstants {

    /**
     * Created lazily by getUiHandler on the main looper, so the init timeout task runs on the UI
     * thread whatever thread called initSDK.
     */
    private static Handler sUiHandler;

    public static String getAdapterVersion() {
        return "2.4.2.0";
    }

    public static String getNetworkVersion() {
        return BigoAdSdk.getSDKVersion();
    }

    public static String getNetworkName() {
        return NETWORK_NAME;
    }

    private static Handler getUiHandler() {
        if (sUiHandler == null) {
            sUiHandler = new Handler(Looper.getMainLooper());
        }
        return sUiHandler;
    }

    /**
     * Three paths lead to the callback. An already initialized SDK gives an immediate success on
     * the caller's thread, and a missing app ID gives an immediate error. Otherwise initialization
     * starts, and whichever of onInitialized and the 2000 ms timer comes first is reported.
     */
    public static void initSDK(final Context context, final String adType, final Map<String, Object> serverExtras,
                               final Map<String, Object> localExtras, final ValueCallback<InitResult> initResult) {
        // String.valueOf turns a missing slot extra into the text "null", which then flows into
        // InitResult and the split below.
        final String slotId = String.valueOf(serverExtras.get(SLOT_ID));
        if (BigoAdSdk.isInitialized()) {
            // 已经初始化完毕，直接调用回调
            initResult.onReceiveValue(new InitResult(false, slotId, ""));
            return;
        }
        // An explicit app_id wins, and the slot ID is used only when it is missing or empty. A
        // slot ID with exactly one dash, such as "abc-123", yields "abc"; "abc" or "a-b-c" leave
        // appId empty and fail below.
        String appId = serverExtras.get(APP_ID) != null ? "" + serverExtras.get(APP_ID) : "";
        if (appId.length() == 0) {
            String[] split = slotId.split("-");
            if (split != null && split.length == 2) {
                appId = split[0];
            }
        }
        if (appId.length() == 0) {
            log(slotId, adType, true, "init error with empty appId!!!");
            initResult.onReceiveValue(new InitResult(true, slotId, "init error with empty appId!!!"));
            return;
        }
        final Object obj = localExtras.get(CHANNEL);
        String channel = obj != null ? obj.toString() : "";
        final boolean debug = ATSDK.isNetworkLogDebug();

        // The timer and the SDK listener share this wrapper, so a late onInitialized after a
        // timeout error, or a timer firing after success, is dropped.
        OneTimeValueCallbackWrapperTask task = new OneTimeValueCallbackWrapperTask(initResult) {
            @Override
            public void run() {
                if (hasCallback()) {
                    return;
                }
                // At timeout the SDK may already be initialized without its listener having fired;
                // that case is reported as success with an empty message.
                boolean initComplete = BigoAdSdk.isInitialized();
                String errorMessage = "";
                if (!initComplete) {
                    errorMessage = "init timeout with 2s.";
                }
                log(slotId, adType, !initComplete, initComplete ? "BigoAds init completed after 2s." : errorMessage);
                onReceiveValue(new InitResult(!initComplete, slotId, errorMessage));
            }
        };
        // The timer is never removed from the handler; once a result has been delivered,
        // hasCallback turns it into a no-op.
        getUiHandler().postDelayed(task, 2000);
        BigoAdSdk.initialize(context,
                new AdConfig.Builder()
                        .setAppId(appId)
                        .setChannel(channel)
                        .setDebug(debug)
                        .build(),
                new BigoAdSdk.InitListener() {
                    @Override
                    public void onInitialized() {
                        log(slotId, adType, false, "BigoAds init completed.");
                        task.onReceiveValue(new InitResult(false, slotId, ""));
                    }
                });
    }

    /**
     * Writes "slot=…, adType=…, message=…" under the network name tag, at error level when error
     * is true and at debug level otherwise. Nothing is written unless network debug logging is on.
     */
    public static void log(String slotId, String adType, boolean error, String message) {
        if (ATSDK.isNetworkLogDebug()) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("slot=")
                    .append(slotId)
                    .append(", adType=")
                    .append(adType)
                    .append(", message=")
                    .append(message);
            if (error) {
                Log.e(getNetworkName(), buffer.toString());
            } else {
                Log.d(getNetworkName(), buffer.toString());
            }
        }
    }

    /**
     * Passes consent to the SDK as a GDPR option only for EU traffic; calls for other traffic
     * change nothing, and the result is true either way.
     */
    public static boolean setUserDataConsent(final Context context, final boolean isConsent, final boolean isEUTraffic) {
        if (isEUTraffic) {
            BigoAdSdk.setUserConsent(context, ConsentOptions.GDPR, isConsent);
        }
        return true;
    }

    private static abstract class OneTimeValueCallbackWrapperTask implements ValueCallback<InitResult>, Runnable {

        private final ValueCallback<InitResult> initResult;
        private final AtomicBoolean callStatus;

        protected boolean hasCallback() {
            return callStatus.get();
        }

        private OneTimeValueCallbackWrapperTask(ValueCallback<InitResult> initResult) {
            this.initResult = initResult;
            this.callStatus = new AtomicBoolean(false);
        }

        @Override
        public void onReceiveValue(InitResult value) {
            // compareAndSet lets the wrapped callback fire at most once even if the timer and the
            // SDK listener race on different threads.
            if (callStatus.compareAndSet(false, true)) {
                if (initResult != null) {
                    initResult.onReceiveValue(value);
                }
            }
        }
    }

    /**
     * error is true for a missing app ID or a timeout, and message is empty on success. Only the
     * manager can create one.
     */
    public static class InitResult {

        public final boolean error;
        public final String slotId, message;

        private InitResult(boolean error, String slotId, String message) {
            this.error = error;
            this.slotId = slotId;
            this.message = message;
        }
    }

    public interface BigoAdListenerBridge<T extends Ad> {
        ATCustomLoadListener getATCustomLoadListener();

        BaseAd onAdLoaded(T ad);
    }

    public static class BigoAdLoadListener<T extends Ad> implements AdLoadListener<T> {

        private final String mSlotId;
        private final String mAdType;
        /**
         * Held weakly so that a loader still holding this listener does not keep the adapter
         * alive; once the adapter is cleared, results are only logged.
         */
        private final WeakReference<BigoAdListenerBridge<T>> mBridgeRef;

        public BigoAdLoadListener(String slotId, String adType, BigoAdListenerBridge<T> bridge) {
            this.mSlotId = slotId;
            this.mAdType = adType;
            this.mBridgeRef = new WeakReference<>(bridge);
        }

        /**
         * Checks run in order. A collected bridge or a missing host listener drops the result
         * after logging, and a null ad is reported as error "1005". Otherwise the adapter stores
         * the ad, and the host gets onAdCacheLoaded with the returned BaseAd, or the no-argument
         * form when the bridge returns null.
         */
        @Override
        public void onAdLoaded(T ad) {
            BigoAdListenerBridge<T> bridge = mBridgeRef.get();
            if (bridge == null) {
                log(mSlotId, mAdType, false, "on ad loaded while bridge had been recycled");
                return;
            }
            ATCustomLoadListener listener = bridge.getATCustomLoadListener();
            if (listener == null) {
                log(mSlotId, mAdType, false, "on ad loaded while ATCustomLoadListener had been recycled");
                return;
            }
            if (ad == null) {
                log(mSlotId, mAdType, false, "on ad loaded while ad is null.");
                listener.onAdLoadError("1005", "on ad loaded while ad is null.");
                return;
            }

            BaseAd baseAd = bridge.onAdLoaded(ad);
            if (baseAd != null) {
                listener.onAdCacheLoaded(baseAd);
            } else {
                listener.onAdCacheLoaded();
            }
        }

        /**
         * Logs the SDK error, then passes its numeric code as a string together with its message;
         * if the bridge or its listener is gone, the error is only logged.
         */
        @Override
        public void onError(AdError adError) {
            log(mSlotId, mAdType, true, "load ad error, [code:" + adError.getCode() + ", message:" + adError.getMessage() + "]");
            ATCustomLoadListener listener = null;
            BigoAdListenerBridge<T> bridge = mBridgeRef.get();
            if (bridge != null) {
                listener = bridge.getATCustomLoadListener();
            }
            if (listener != null) {
                listener.onAdLoadError("" + adError.getCode(), adError.getMessage());
            } else {
                log(mSlotId, mAdType, true, "load ad error, while bridge had been recycled");
            }
        }
    }
}
