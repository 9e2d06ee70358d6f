package com.ss.baselib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.anythink.core.api.ATSDK;
import com.applovin.sdk.AppLovinSdk;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.ad.common.AdPlatUtil;
import com.ss.baselib.base.ad.topon.TopOnAdUtil;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.Machine;
import com.ss.baselib.base.unity.UnityTool;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import server.ConfigServer;

/** B1: the start picks the ad SDK from the server config and initialises it from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkStartTest {
    private ConfigServer server;
    private BaseLibApp app;

    @Before
    public void setUp() throws Exception {
        for (String f : new String[]{"interTool", "rewardTool", "bannerTool"}) {
            set(TopOnAdUtil.class, f, null);
            set(ApplovinAdUtil.class, f, null);
        }
        set(AppLovinSdk.class, "instance", null);
        AdPlatUtil.setADSDKInit(false);
        ATSDK.appId = ATSDK.appKey = null;
        ATSDK.debuggerConfig = null;
        ATSDK.setNetworkLogDebug(false);
        server = ConfigServer.start(0);
        app = (BaseLibApp) RuntimeEnvironment.getApplication();
        meta().putString("ServerUrl", "http://localhost:" + server.port());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Object get(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private Bundle meta() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    private boolean logged(String msg) {
        return ShadowLog.getLogsForTag("adPlatform").stream().anyMatch(l -> l.msg.equals(msg));
    }

    /** Serves a config choosing the platform, then starts as the app does for its first activity. */
    private void start(String platform) throws Exception {
        server.setConfig("{\"ad_config\":{},\"shot_config\":{\"shot\":[{\"key\":\"ad_platform\",\"value\":\"" + platform + "\"}]}}");
        UnityTool.showBannerAds("x");
        assertTrue(logged("ad sdk not init"));
        ShadowLog.clear();
        app.loadConfig();
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 0; i < 500 && !AdPlatUtil.isADSDKInit(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        UnityTool.showBannerAds("x");
        assertTrue(logged("showBannerAds"));
        assertFalse(logged("ad sdk not init"));
    }

    private void assertTools(Class<?> util, boolean made) throws Exception {
        for (String f : new String[]{"interTool", "rewardTool", "bannerTool"}) {
            assertEquals(util.getSimpleName() + "." + f, made, get(util, f) != null);
        }
    }

    @Test
    public void topOnChosen_initsTopOnFromManifest() throws Exception {
        start("topon");
        assertFalse(AdPlatUtil.getSeleMax());
        assertEquals("a62b013be01931", ATSDK.appId);
        assertEquals("c3d0d2a9a9d451b07e62b509659f7c97", ATSDK.appKey);
        assertEquals(SharedPreferencesDataManager.getInstance().getUUID(), ATSDK.customMap.get("user_id"));
        assertFalse(ATSDK.isNetworkLogDebug());
        assertTools(TopOnAdUtil.class, true);
        assertTools(ApplovinAdUtil.class, false);
        assertNull(get(AppLovinSdk.class, "instance"));
    }

    @Test
    public void maxChosen_initsMaxFromManifest() throws Exception {
        start("max");
        assertTrue(AdPlatUtil.getSeleMax());
        AppLovinSdk sdk = AppLovinSdk.getInstance(app);
        assertTrue(sdk.initialized);
        assertEquals("maxSdkKey-0f3ce1b2a4d5e6f7", sdk.sdkKey);
        assertTools(ApplovinAdUtil.class, true);
        assertTools(TopOnAdUtil.class, false);
        assertNull(ATSDK.appId);
    }

    private void startDebuggable(String firmId) throws Exception {
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        meta().putString("TopOnTestFirmId", firmId);
        start("topon");
        assertTrue(ATSDK.isNetworkLogDebug());
        assertEquals("a62b013be01931", ATSDK.appId);
    }

    @Test
    public void debuggable_appliesSupportedTestFirmId() throws Exception {
        startDebuggable("12");
        assertEquals(12, ATSDK.debuggerConfig.networkFirmId);
        assertEquals(Machine.getAndroidId(app), ATSDK.debuggerDeviceId);
    }

    @Test
    public void debuggable_ignoresUnsupportedTestFirmId() throws Exception {
        startDebuggable("99");
        assertNull(ATSDK.debuggerConfig);
    }
}
