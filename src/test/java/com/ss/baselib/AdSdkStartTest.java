/*
 * Checks that the start reads the ad platform from the config ConfigServer serves and sets up only
 * that platform's SDK with the keys from the manifest metadata. Each test goes through start,
 * which proves UnityTool refuses ad calls before the start and lets them through after it. The
 * assertions then read static fields of the SDK and ad util classes, which BaseLibTestBase resets
 * before each test.
 */
package com.ss.baselib;

import static org.junit.Assert.*;

import android.content.pm.ApplicationInfo;

import com.anythink.core.api.ATSDK;
import com.applovin.sdk.AppLovinSdk;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.ad.common.AdPlatUtil;
import com.ss.baselib.base.ad.topon.TopOnAdUtil;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.Machine;
import com.ss.baselib.base.unity.UnityTool;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The start picks the ad SDK from the server config and initialises it from the manifest. */
public class AdSdkStartTest extends BaseLibTestBase {

    /**
     * Matches whole messages logged under the adPlatform tag since the last ShadowLog.clear, so
     * lines logged before a clear are not seen.
     */
    private boolean logged(String msg) {
        return ShadowLog.getLogsForTag("adPlatform").stream().anyMatch(l -> l.msg.equals(msg));
    }

    /** Before the start UnityTool's ad calls say "ad sdk not init"; after it they go through. */
    private void start(String platform) throws Exception {
        UnityTool.showBannerAds("x");
        assertTrue(logged("ad sdk not init"));
        // Without this clear, the earlier "ad sdk not init" line would still be in the log and the
        // final assertFalse would fail.
        ShadowLog.clear();
        startApp(platform);
        UnityTool.showBannerAds("x");
        assertTrue(logged("showBannerAds"));
        assertFalse(logged("ad sdk not init"));
    }

    /**
     * Each of the three tool fields must be non-null when made is true and null otherwise; the
     * message names the class and field that failed.
     */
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
        assertEquals("c37d2ef2682179d67526e7fe8e355952", ATSDK.appKey);
        assertEquals(SharedPreferencesDataManager.getInstance().getUUID(), ATSDK.customMap.get("user_id"));
        assertFalse(ATSDK.isNetworkLogDebug());
        assertTools(TopOnAdUtil.class, true);
        assertTools(ApplovinAdUtil.class, false);
        // AppLovinSdk's static instance stays null, so no MAX SDK object was built when TopOn was
        // chosen.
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
        // appId stays at the null the base class set before the test, so TopOn was not initialised
        // when MAX was chosen.
        assertNull(ATSDK.appId);
    }

    private void startDebuggable(String firmId) throws Exception {
        // The debuggable flag and the firm id must both be in place before start runs; with the
        // flag set, the start must turn on TopOn network logging and still take the app id from
        // the manifest.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        meta().putString("TopOnTestFirmId", firmId);
        start("topon");
        assertTrue(ATSDK.isNetworkLogDebug());
        assertEquals("a62b013be01931", ATSDK.appId);
    }

    @Test
    public void debuggable_appliesSupportedTestFirmId() throws Exception {
        startDebuggable("12");
        // The metadata string "12" ends up as the int 12 in the debugger config, and the debugger
        // device is the id Machine.getAndroidId gives.
        assertEquals(12, ATSDK.debuggerConfig.networkFirmId);
        assertEquals(Machine.getAndroidId(app), ATSDK.debuggerDeviceId);
    }

    @Test
    public void debuggable_ignoresUnsupportedTestFirmId() throws Exception {
        startDebuggable("99");
        // With 99 no debugger config is built, even though network logging is still on, as
        // startDebuggable checked.
        assertNull(ATSDK.debuggerConfig);
    }
}
