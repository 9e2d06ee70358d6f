// Stand-in for the TopOn (AnyThink) mediation SDK's entry point: only the members this project
// calls. It keeps what it is given so that a host or a test can see it; it reaches no network.
package com.anythink.core.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class ATSDK {

    public interface DeviceInfoCallback {
        void deviceInfo(String deviceInfo);
    }

    private static boolean sNetworkLogDebug;
    public static String appId, appKey;
    public static Map<String, Object> customMap;
    public static String debuggerDeviceId;
    public static ATDebuggerConfig debuggerConfig;

    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
        ATSDK.appKey = appKey;
    }

    public static void setNetworkLogDebug(boolean debug) {
        sNetworkLogDebug = debug;
    }

    public static boolean isNetworkLogDebug() {
        return sNetworkLogDebug;
    }

    public static String getSDKVersionName() {
        return "UA_stand-in";
    }

    public static void initCustomMap(Map<String, Object> map) {
        customMap = map;
    }

    public static void setDebuggerConfig(Context context, String deviceId, ATDebuggerConfig config) {
        debuggerDeviceId = deviceId;
        debuggerConfig = config;
    }

    public static void testModeDeviceInfo(Context context, final DeviceInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.deviceInfo(Build.MANUFACTURER + " " + Build.MODEL));
    }
}
