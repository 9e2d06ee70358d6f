package com.ss.baselib.base.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The UI thread's handler and one background thread; background tasks run one after another in
 * the order they fall due.
 */
public class TaskManager {
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());
    private static final ScheduledExecutorService pool = Executors.newSingleThreadScheduledExecutor();

    public static void execTaskOnUIThread(Runnable task) {
        uiHandler.post(task);
    }

    public static void execTaskOnUIThreadDelay(Runnable task, long delayMillis) {
        uiHandler.postDelayed(task, delayMillis);
    }

    public static void execThreadPoolTaskDelay(Runnable task, long delayMillis) {
        pool.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
