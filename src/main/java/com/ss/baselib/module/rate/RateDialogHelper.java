package com.ss.baselib.module.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.ss.baselib.R;
import com.ss.baselib.base.listener.RateDialogListener;
import com.ss.baselib.base.util.TaskManager;

public class RateDialogHelper {
    /** From any thread: shows the dialog on the UI thread. */
    public static void showForActivity(Activity activity, RateDialogListener listener) {
        TaskManager.execTaskOnUIThread(() -> show(activity, listener));
    }

    /**
     * Rating opens the app's store page and gives finish(true); Later or cancel gives finish(false).
     * Without an activity there is no dialog: finish(false) at once.
     */
    public static void show(Activity activity, RateDialogListener listener) {
        if (activity == null) {
            finish(listener, false);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                    finish(listener, true);
                })
                .setNegativeButton(R.string.rate_later, (dialog, which) -> finish(listener, false))
                .setOnCancelListener(dialog -> finish(listener, false))
                .show();
    }

    private static void finish(RateDialogListener listener, boolean rated) {
        if (listener != null) {
            listener.finish(rated);
        }
    }
}
