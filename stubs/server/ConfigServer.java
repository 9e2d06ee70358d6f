// Stands in for the company's config/stat server: serves the ad and shot configs from config.json
// beside it (DES-encrypted as DESUtils decrypts, in the ResponseDTO envelope with the server's time)
// and takes stat events, emails and feedback, keeping and printing them. Plain JVM, no Android.
// Run from the project root: java -cp ~/.m2/repository/com/google/code/gson/gson/2.13.2/gson-2.13.2.jar stubs/server/ConfigServer.java [port]
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ConfigServer {
    private static final String KEY = "ssbase01";
    private static final Map<String, String> REQUIRED = Map.of("stat", "event", "email", "subject", "feedback", "content");

    private final HttpServer http;
    private final Map<String, List<JsonObject>> received = new ConcurrentHashMap<>();
    private volatile JsonObject config;

    private ConfigServer(int port) throws IOException {
        setConfig(Files.readString(Path.of("stubs/server/config.json")));
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/config/ad", ex -> answer(ex, 0, "ok", encrypt(config.get("ad_config").toString())));
        http.createContext("/config/shot", ex -> answer(ex, 0, "ok", encrypt(config.get("shot_config").toString())));
        for (String kind : REQUIRED.keySet()) {
            http.createContext("/" + kind, ex -> take(ex, kind));
        }
        http.start();
    }

    /** Serves on localhost; port 0 takes a free port (see port()). */
    public static ConfigServer start(int port) throws IOException {
        return new ConfigServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Replaces the served config: {"ad_config": {...}, "shot_config": {...}}. */
    public void setConfig(String json) {
        config = JsonParser.parseString(json).getAsJsonObject();
    }

    /** What was posted to /stat, /email or /feedback, in order. */
    public List<JsonObject> received(String kind) {
        return received.computeIfAbsent(kind, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** Keeps and prints the post; refuses one whose required field (e.g. an email's subject) is empty. */
    private void take(HttpExchange ex, String kind) throws IOException {
        JsonObject body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        String field = REQUIRED.get(kind);
        if (!body.has(field) || body.get(field).getAsString().isEmpty()) {
            answer(ex, 1, "empty " + field, null);
            return;
        }
        received(kind).add(body);
        System.out.println("[server] " + kind + " " + body);
        answer(ex, 0, "ok", null);
    }

    private static void answer(HttpExchange ex, int code, String msg, String data) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.addProperty("data", data);
        envelope.addProperty("time", System.currentTimeMillis());
        byte[] bytes = envelope.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "DES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        ConfigServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[server] listening on http://localhost:" + server.port());
    }
}
