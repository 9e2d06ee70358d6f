/*
 * Keeps one shared Pollfish helper. The first getInstance call starts Pollfish with the manifest
 * key and the stored user id, and later calls ignore their activity. show stores the close
 * listener and resets the survey state. The SDK's completion callback marks the survey done and
 * its reward pending, and its close callback passes the result to the listener once. The pending
 * reward outlives the close and is cleared only by pollfishRewardConfirm.
 */
package com.ss.baselib.base.offerwall.pollfish;

import android.app.Activity;

import com.pollfish.Pollfish;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.offerwall.pollfish.listener.PollfishCloseListener;
import com.ss.baselib.base.offerwall.pollfish.listener.PollfishRewardConfirmListener;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.AppUtils;

/** Starts Pollfish once, with the first activity it is given, and shows its survey. */
public class PollfishTool implements Pollfish.Listener {
    private static PollfishTool instance;
    private PollfishCloseListener closeListener;
    /**
     * completed is reset on each show, while rewardPending stays set until it is confirmed.
     */
    private boolean completed, rewardPending;
    private String surveyInfo = "";

    private PollfishTool(Activity activity) {
        Pollfish.init(activity, AppUtils.getAppMetaDataString(BaseLibApp.getContext(), "PollfishApiKey"),
                SharedPreferencesDataManager.getInstance().getUUID(), this);
    }

    public static synchronized PollfishTool getInstance(Activity activity) {
        if (instance == null) {
            instance = new PollfishTool(activity);
        }
        return instance;
    }

    public boolean isReady() {
        return Pollfish.isPollfishPresent();
    }

    /** Without a survey the listener hears (false, "") at once; else on close, how it went. */
    public void show(boolean isFromUnity, PollfishCloseListener listener) {
        if (!isReady()) {
            if (listener != null) {
                // Answers at once and stores no listener.
                listener.pollfishClose(false, "");
            }
            return;
        }
        // Replaces any earlier listener, which then hears nothing.
        closeListener = listener;
        completed = false;
        surveyInfo = "";
        Pollfish.show();
    }

    /** Confirms, once, the reward of the last completed survey. */
    public void pollfishRewardConfirm(boolean isFromUnity, PollfishRewardConfirmListener listener) {
        if (listener != null) {
            // Reports, then clears, so a second call reports false.
            listener.pollfishConfirm(rewardPending);
        }
        rewardPending = false;
    }

    @Override
    public void onPollfishSurveyCompleted(String info) {
        completed = true;
        rewardPending = true;
        surveyInfo = info;
    }

    @Override
    public void onPollfishClosed() {
        if (closeListener != null) {
            closeListener.pollfishClose(completed, surveyInfo);
            // Cleared so a later close without a show calls no one.
            closeListener = null;
        }
    }
}
