/*
 * request is the blocking call that throws on network or HTTP failure. post runs it on a worker
 * thread and turns every exception into false. Both read the server address from meta-data each
 * time.
 */
package com.ss.baselib.base.stat.retrofit;

import com.google.gson.Gson;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.util.ResponseUtil;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/** Calls the config/stat server named by the manifest's ServerUrl meta-data (read on every call). */
public class ServerApi {
    private static final Gson gson = new Gson();

    /** A GET when body is null, else a POST of body as JSON. */
    public static ResponseDTO request(String path, Object body) throws IOException {
        // With no ServerUrl the address has no protocol, so URL throws MalformedURLException, an
        // IOException.
        URL url = new URL(AppUtils.getAppMetaDataString(BaseLibApp.getContext(), "ServerUrl") + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // 5 s each to connect and to read, so a silent server fails within about 10 s.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        if (body != null) {
            // Enabling output makes HttpURLConnection send a POST rather than a GET.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        }
        // For an HTTP status of 400 or above, getInputStream throws, so error replies surface as
        // exceptions.
        try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return gson.fromJson(in, ResponseDTO.class);
        } finally {
            // Runs after a failure as well as after a parse.
            connection.disconnect();
        }
    }

    /** Posts in the background; the listener, if any, hears on the UI thread whether it succeeded. */
    public static void post(String path, Object body, Consumer<Boolean> listener) {
        TaskManager.execThreadPoolTaskDelay(() -> {
            boolean success;
            try {
                // Any exception, network or parse, counts as failure.
                success = ResponseUtil.isResponseSucc(request(path, body));
            } catch (Exception e) {
                LogUtil.e("server", path + " failed: " + e);
                success = false;
            }
            if (listener != null) {
                // Copied into a final variable so the lambda can capture it.
                boolean result = success;
                TaskManager.execTaskOnUIThread(() -> listener.accept(result));
            }
        }, 0);
    }
}
