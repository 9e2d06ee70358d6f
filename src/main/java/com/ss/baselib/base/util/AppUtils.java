package com.ss.baselib.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.ss.baselib.BaseLibApp;
import com.unity3d.player.UnityPlayer;

public class AppUtils {
    private static final long CLICK_INTERVAL = 500;
    private static long lastClickTime = -CLICK_INTERVAL;

    private static Bundle metaData(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** aapt stores numbers as numbers, so any value is given as text; a missing one as "". */
    public static String getAppMetaDataString(Context context, String key) {
        Bundle data = metaData(context);
        Object value = data == null ? null : data.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean getAppMetaDataBoolean(Context context, String key) {
        Bundle data = metaData(context);
        return data != null && data.getBoolean(key);
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Unity's activity when the call comes from Unity, else the top one. */
    public static Activity getWeakActivity(boolean isFromUnity) {
        return isFromUnity ? UnityPlayer.currentActivity : BaseLibApp.getTopActivity();
    }

    /** True when called again within 500 ms of the last call that passed. */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        long delta = time - lastClickTime;
        if (delta >= 0 && delta < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
