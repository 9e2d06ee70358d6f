/*
 * Tests the parts of the library that talk to ConfigServer: the config loaded at start, the net
 * time recorded with it, ResponseUtil's decoding, and the email and feedback posts. Config tests
 * start with freshInstall, so only the load that startApp triggers fills the preferences. Email
 * and feedback answers come back through listeners into results, and await waits for the expected
 * count and checks that no extra answer came.
 */
package com.ss.baselib;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.baselib.base.ad.common.AdPlatUtil;
import com.ss.baselib.base.netConfig.AdConfigManager;
import com.ss.baselib.base.netConfig.AdManager;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.ServerApi;
import com.ss.baselib.base.stat.util.ResponseUtil;
import com.ss.baselib.base.unity.UnityTool;
import com.ss.baselib.base.util.TaskManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Server config, email and feedback, against the server replacement. */
public class ServerJobsTest extends BaseLibTestBase {

    /** Lets the app's own config load (from onCreate) end, then forgets what it stored: a fresh install. */
    private void freshInstall() throws Exception {
        // A one-element array, because the lambda needs an effectively final holder it can write.
        boolean[] done = {false};
        // This task is queued on TaskManager's pool after the onCreate load, and the test treats
        // its flag as the sign that the load is over.
        TaskManager.execThreadPoolTaskDelay(() -> done[0] = true, 0);
        waitFor(() -> done[0]);
        // commit, not apply, so the preferences are empty before the next line reads them.
        app.getSharedPreferences("baselib_data", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void configAtStart_drivesEntrancesShotValuesPlatformAndNetTime() throws Exception {
        freshInstall();
        // With nothing stored, the three UnityTool getters give their empty or false defaults.
        assertEquals("", UnityTool.AdProbConfig());
        assertEquals("", UnityTool.levelConfig());
        assertFalse(UnityTool.cashoutTipsSwitch());

        // Taken before startApp, so the stored server time must lie between this and the local
        // time recorded at load.
        long before = System.currentTimeMillis();
        startApp("max");
        AdConfigManager ads = AdConfigManager.getInstance();
        assertTrue(ads.isConfigOpen("level_end"));
        assertTrue(ads.isConfigOpen("home"));
        assertFalse(ads.isConfigOpen("no_such_entrance"));
        assertEquals("https://play.google.com/store/apps/details?id=com.ss.baselib", ShotConfigManager.getInstance().getShareLink());
        assertEquals("[10,20,40,80]", ShotConfigManager.getInstance().getKeyConfiguredValue("level_config"));
        assertEquals("{\"inter\":0.5,\"reward\":1.0}", UnityTool.AdProbConfig());
        assertEquals("[10,20,40,80]", UnityTool.levelConfig());
        assertTrue(UnityTool.cashoutTipsSwitch());
        assertTrue(AdManager.isSelectMax());

        SharedPreferences sp = app.getSharedPreferences("baselib_data", Context.MODE_PRIVATE);
        long serverTime = sp.getLong("key_net_timestamp", 0), loadedAt = sp.getLong("key_local_timestamp", 0);
        assertTrue(serverTime >= before && serverTime <= loadedAt);
        long from = System.currentTimeMillis(), net = UnityTool.getNetTimeStamp(), to = System.currentTimeMillis();
        // getNetTimeStamp adds the local time passed since the load to the server time: e.g.
        // serverTime 1000, loadedAt 1010 and now 1050 give 1040; from and to bracket the call.
        assertTrue(net >= serverTime + from - loadedAt && net <= serverTime + to - loadedAt);
    }

    @Test
    public void unreachableServer_startsAdSdkWithoutConfig() throws Exception {
        freshInstall();
        // With the server down the ad SDK still starts, the level config stays empty, and net time
        // falls back to the local clock within 1 s.
        server.stop();
        startApp("max");
        assertTrue(AdPlatUtil.isADSDKInit());
        assertEquals("", UnityTool.levelConfig());
        assertTrue(Math.abs(UnityTool.getNetTimeStamp() - System.currentTimeMillis()) < 1000);
    }

    @Test
    public void responseUtil_onServerResponses() throws Exception {
        // Calls the server directly with no body; ad.data is the payload that ResponseUtil
        // decodes.
        ResponseDTO ad = ServerApi.request("/config/ad", null);
        assertTrue(ResponseUtil.isResponseSucc(ad));
        String raw = ResponseUtil.getRawContent(ad.data);
        assertTrue(raw, raw.startsWith("{\"inter\":[{\"entrance\":\"inter_entrance_global\""));
        // For a good payload, decryptResponse gives the same text as getRawContent.
        assertEquals(raw, ResponseUtil.decryptResponse(ad.data));
        assertNotNull(ResponseUtil.getTenjinConfig(ad.data));
        // The served ad config has two reward entries.
        assertEquals(2, ResponseUtil.getAdConfig(ad.data).get("reward").size());

        // Valid Base64 that gives no config: every reader returns null instead of throwing.
        String bad = "AAAAAAAAAAA=";
        assertNull(ResponseUtil.decryptResponse(bad));
        assertNull(ResponseUtil.getRawContent(bad));
        assertNull(ResponseUtil.getTenjinConfig(bad));
        assertNull(ResponseUtil.getAdConfig(bad));
        assertNull(ResponseUtil.getShotConfig(bad));
    }

    /**
     * JUnit builds a new instance per test, so each test starts with an empty list.
     */
    private List<Boolean> results = new ArrayList<>();

    private void await(int n) throws InterruptedException {
        waitFor(() -> results.size() >= n);
        // Checking the exact count after the wait catches a listener that answered more than once
        // in time.
        assertEquals(n, results.size());
    }

    @Test
    public void email_reachesServer_listenerHearsSuccess() throws Exception {
        UnityTool.email("Hello", results::add);
        await(1);
        assertEquals(List.of(true), results);
        // ConfigServer records each request body by path; the email's text is sent under
        // "subject".
        assertEquals("Hello", server.received("email").get(0).get("subject").getAsString());
    }

    @Test
    public void feedback_reachesServer_listenerHearsSuccess() throws Exception {
        UnityTool.feedback("Nice game", results::add);
        await(1);
        assertEquals(List.of(true), results);
        assertEquals("Nice game", server.received("feedback").get(0).get("content").getAsString());
    }

    @Test
    public void emptySubject_failsToListener() throws Exception {
        // An empty subject fails before any request: the server records no email.
        UnityTool.email("", results::add);
        await(1);
        assertEquals(List.of(false), results);
        assertTrue(server.received("email").isEmpty());
    }

    @Test
    public void unreachableServer_failsToListener() throws Exception {
        // Stopped before both calls, so email and feedback each report false once.
        server.stop();
        UnityTool.email("Hello", results::add);
        UnityTool.feedback("Nice game", results::add);
        await(2);
        assertEquals(List.of(false, false), results);
    }
}
