/*
 * Asks the server to send an email with the given subject, tagged with the device's stored random
 * user id. The request is posted in the background.
 */
package com.ss.baselib.base.netConfig;

import com.ss.baselib.base.stat.retrofit.ServerApi;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;

import java.util.HashMap;
import java.util.Map;

public class EmailManager {
    private static final EmailManager instance = new EmailManager();

    public interface EmailResponseListener {
        /** On the UI thread: whether the server took the email. */
        void onResult(boolean success);
    }

    public static EmailManager getInstance() {
        return instance;
    }

    public void email(String subject, EmailResponseListener listener) {
        Map<String, String> body = new HashMap<>();
        body.put("subject", subject);
        body.put("user_id", SharedPreferencesDataManager.getInstance().getUUID());
        // A null listener is passed on as null, so nothing is called back.
        ServerApi.post("/email", body, listener == null ? null : listener::onResult);
    }
}
