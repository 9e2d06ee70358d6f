/*
 * Base for the Robolectric tests that run the library's startup against a local ConfigServer.
 * Before each test it resets the static state that the library and SDK classes keep across tests.
 * It then starts the server on a free port and writes its URL into the manifest metadata. Tests
 * call startApp, which serves the config, loads it, gives Unity an activity and waits for the ad
 * SDK. The reflective set and get reach private static fields, and waitFor drives the main looper
 * while background work finishes.
 */
package com.ss.baselib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.StandInAd;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxFullscreenStandIn;
import com.applovin.sdk.AppLovinSdk;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.ad.common.AdPlatUtil;
import com.ss.baselib.base.ad.topon.TopOnAdUtil;
import com.ss.baselib.base.util.AppUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import server.ConfigServer;

/**
 * Runs the library as the app does: the server replacement on a free port, the manifest's
 * ServerUrl pointed at it, and the static state of earlier tests cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseLibTestBase {
    protected ConfigServer server;
    protected BaseLibApp app;

    @Before
    public void startServer() throws Exception {
        // bannerShown is reset to false and the three tool fields to null in both util classes, so
        // a test never sees a tool or shown banner left by an earlier one.
        for (String f : new String[]{"interTool", "rewardTool", "bannerTool", "bannerShown"}) {
            set(TopOnAdUtil.class, f, f.equals("bannerShown") ? false : null);
            set(ApplovinAdUtil.class, f, f.equals("bannerShown") ? false : null);
        }
        set(AppLovinSdk.class, "instance", null);
        set(AppUtils.class, "lastClickTime", -500L);
        // Without this reset isADSDKInit would still be true from an earlier test, and startApp's
        // waitFor would return before this test's SDK start.
        AdPlatUtil.setADSDKInit(false);
        ATSDK.appId = ATSDK.appKey = null;
        ATSDK.debuggerConfig = null;
        ATSDK.setNetworkLogDebug(false);
        // With every count at zero no ad load fails unless a test raises one of them.
        StandInAd.failNextLoads = ATBannerView.failNextLoads = MaxFullscreenStandIn.failNextLoads = MaxAdView.failNextLoads = 0;
        UnityPlayer.currentActivity = null;
        // Port 0 lets the system pick a free port; server.port() gives the one chosen.
        server = ConfigServer.start(0);
        app = (BaseLibApp) RuntimeEnvironment.getApplication();
        // The library reads ServerUrl from the application metadata, so each test points it at
        // this run's port.
        meta().putString("ServerUrl", "http://localhost:" + server.port());
    }

    @After
    public void stopServer() {
        // Runs after every test, failed ones included, so no server from one test stays bound
        // while the next starts.
        server.stop();
    }

    /**
     * Only for static fields: Field.set with a null target throws for an instance field.
     * setAccessible lets private fields be written.
     */
    protected static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static Object get(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    protected Bundle meta() {
        // Returns the metadata Bundle held by Robolectric's package manager, so a putString here
        // is seen when the library reads the metadata later in the same test.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** Runs the main looper, with time for background work, until the condition holds (5 s at most). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idle plus a 10 ms sleep, about 5 s; the sleep gives background
        // threads time to post results. When time runs out it returns without error, so the
        // caller's own assertions must catch a condition that never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the condition holds runs callbacks that were posted in the same
        // round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Serves config.json with the given ad platform, then starts as the app does for Unity's activity. */
    protected Activity startApp(String platform) throws Exception {
        // Every quoted "topon" in config.json is replaced by the given platform, e.g. "max" serves
        // a config naming max; the path is relative to the working directory.
        server.setConfig(Files.readString(Path.of("stubs/server/config.json")).replace("\"topon\"", "\"" + platform + "\""));
        app.loadConfig();
        // setup() takes the activity through create, start and resume before
        // UnityPlayer.currentActivity gets it; the wait for the SDK comes after both.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        waitFor(AdPlatUtil::isADSDKInit);
        return UnityPlayer.currentActivity;
    }
}
