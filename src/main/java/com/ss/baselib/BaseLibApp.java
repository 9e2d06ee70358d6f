/*
 * Sets up the application: it keeps the app instance, tracks the top activity through lifecycle
 * callbacks and fetches the server config in the background. configLoads counts loads that have
 * not finished, and firstActivity holds the first activity created while the ad SDK is not yet set
 * up. initAdSdkWhenReady is called both when that activity is created and when a load finishes, so
 * whichever comes second starts the SDK. All of this state is changed on the main thread, so no
 * lock is used.
 */
package com.ss.baselib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ss.baselib.base.ad.common.AdPlatUtil;
import com.ss.baselib.base.netConfig.AdConfigManager;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.ServerApi;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.ResponseUtil;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;

import java.lang.ref.WeakReference;

/**
 * The application: loads the server config in the background and, for the first activity, starts
 * the ad SDK that the config chooses once no config load is pending any more.
 */
public class BaseLibApp extends Application {
    /**
     * Set in onCreate; null before it runs.
     */
    private static BaseLibApp app;
    /**
     * Weak, so a finished activity is not held; empty until the first activity is created.
     */
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);
    /**
     * Raised before each load is posted and lowered on the UI thread when it ends, even after a
     * failure.
     */
    private int configLoads;
    /**
     * Waits here for the config; cleared once the SDK is started.
     */
    private Activity firstActivity;

    public static BaseLibApp g() {
        return app;
    }

    public static Context getContext() {
        return app;
    }

    public static Activity getTopActivity() {
        return topActivity.get();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before loadConfig, since the background request reads the context through
        // getContext.
        app = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
                // Later activities do not replace the one already waiting.
                if (firstActivity == null && !AdPlatUtil.isADSDKInit()) {
                    firstActivity = activity;
                    initAdSdkWhenReady();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // A resumed older activity becomes the top one again.
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destroying a background activity leaves the current top as it is.
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
            }
        });
        loadConfig();
    }

    /** Fetches the ad and shot configs; loads run one after another on the background thread. */
    void loadConfig() {
        // Counting before posting makes an activity created during the fetch wait for it.
        configLoads++;
        TaskManager.execThreadPoolTaskDelay(() -> {
            try {
                // If this request throws, the shot request is skipped as well and the catch block
                // runs.
                ResponseDTO ad = ServerApi.request("/config/ad", null);
                // A failed response keeps the config already held.
                if (ResponseUtil.isResponseSucc(ad)) {
                    AdConfigManager.getInstance().setConfig(ResponseUtil.getAdConfig(ad.data));
                }
                ResponseDTO shot = ServerApi.request("/config/shot", null);
                if (ResponseUtil.isResponseSucc(shot)) {
                    ShotConfigManager.getInstance().setConfig(ResponseUtil.getShotConfig(shot.data));
                    // The server's time and the device's time are saved at the same moment.
                    SharedPreferencesDataManager.getInstance().putLong("key_net_timestamp", shot.time);
                    SharedPreferencesDataManager.getInstance().putLong("key_local_timestamp", System.currentTimeMillis());
                }
            } catch (Exception e) {
                LogUtil.e("config", "config load failed: " + e);
            }
            // Runs on success, failure and exception alike, so the count always drops back.
            TaskManager.execTaskOnUIThread(() -> {
                configLoads--;
                initAdSdkWhenReady();
            });
        }, 0);
    }

    private void initAdSdkWhenReady() {
        // Example: the activity arrives with 1 load pending and is kept; when the load ends the
        // count is 0, and the SDK starts with that activity.
        if (configLoads == 0 && firstActivity != null) {
            AdPlatUtil.INSTANCE.initAllSdk(firstActivity);
            // Prevents a second start from the same activity.
            firstActivity = null;
        }
    }
}
