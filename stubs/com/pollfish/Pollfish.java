// Stand-in for the Pollfish survey SDK: init finds a survey for the user (answered on the main
// looper) unless a test set noSurvey; a shown survey is completed and closed.
package com.pollfish;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Pollfish {

    public interface Listener {
        void onPollfishSurveyCompleted(String surveyInfo);

        void onPollfishClosed();
    }

    public static boolean noSurvey;
    public static String nextSurveyInfo = "";
    public static String apiKey, userId;
    private static Listener listener;
    private static boolean present;

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void init(Activity activity, String apiKey, String userId, Listener listener) {
        Pollfish.apiKey = apiKey;
        Pollfish.userId = userId;
        Pollfish.listener = listener;
        post(() -> present = !noSurvey);
    }

    public static boolean isPollfishPresent() {
        return present;
    }

    public static void show() {
        if (!present) {
            return;
        }
        present = false;
        String info = nextSurveyInfo;
        post(() -> {
            listener.onPollfishSurveyCompleted(info);
            listener.onPollfishClosed();
        });
    }
}
