/*
 * Counts the whole days since the app was first installed, using the package's firstInstallTime.
 */
package com.ss.baselib.base.stat.util;

import android.content.pm.PackageManager;

import com.ss.baselib.BaseLibApp;

import java.util.concurrent.TimeUnit;

public class StatAppUtil {
    /** Whole days since the app was first installed; 0 on the install day. */
    public static long getInstallDays() {
        try {
            long installed = BaseLibApp.getContext().getPackageManager()
                    .getPackageInfo(BaseLibApp.getContext().getPackageName(), 0).firstInstallTime;
            // toDays truncates, so 47 hours after install is 1 day.
            return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - installed);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
