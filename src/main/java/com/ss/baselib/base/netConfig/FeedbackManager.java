/*
 * Posts user feedback to the server in the background with the device's stored random user id. The
 * optional listener hears whether it was accepted.
 */
package com.ss.baselib.base.netConfig;

import com.ss.baselib.base.stat.retrofit.ServerApi;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;

import java.util.HashMap;
import java.util.Map;

public class FeedbackManager {
    private static final FeedbackManager instance = new FeedbackManager();

    public interface FeedbackListener {
        /** On the UI thread: whether the server took the feedback. */
        void onResult(boolean success);
    }

    public static FeedbackManager getInstance() {
        return instance;
    }

    public void feedback(String content, FeedbackListener listener) {
        Map<String, String> body = new HashMap<>();
        body.put("content", content);
        body.put("user_id", SharedPreferencesDataManager.getInstance().getUUID());
        // A null listener is passed on as null, so no result is delivered.
        ServerApi.post("/feedback", body, listener == null ? null : listener::onResult);
    }
}
