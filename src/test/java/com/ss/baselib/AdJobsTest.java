/*
 * Drives interstitial, rewarded and banner ads through UnityTool and UnityAdHelper after startApp
 * selects TopOn or MAX. It checks three outputs: the close callbacks gathered in closes, the stat
 * records the test server receives, and the Firebase ad_impression events. Static "next" values on
 * the library classes shape each ad result, so they are cleared around every test. Main-looper
 * time is advanced by hand, which is how retry delays, the 5 s reward wait and the double-click
 * window are tested. Server stats may arrive later, so assertStat polls before it asserts.
 */
package com.ss.baselib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.ads.MaxFullscreenStandIn;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.ad.common.adListener.AdCloseListener;
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener;
import com.ss.baselib.base.ad.topon.TopOnAdUtil;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.unity.UnityAdHelper;
import com.ss.baselib.base.unity.UnityTool;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The ads as Unity calls them through UnityTool and UnityAdHelper, on TopOn and on MAX. */
public class AdJobsTest extends BaseLibTestBase {
    /**
     * Every close callback in order. Interstitial closes add a Boolean and rewarded closes add
     * "ok:n", so assertCloses must match both element types.
     */
    private final List<Object> closes = new ArrayList<>();
    private final AdCloseListener inter = closes::add;
    private final RewardAdCloseListener reward = (ok, n) -> closes.add(ok + ":" + n);

    @Before
    @After
    public void resetAdValues() {
        ATAdInfo.nextNetworkFirmId = 0;
        ATAdInfo.nextPublisherRevenue = 0.0;
        ATAdInfo.nextScenarioRewardNumber = 0;
        MaxAd.nextNetworkName = "";
        MaxAd.nextNetworkPlacement = "";
        MaxAd.nextRevenue = 0;
        MaxReward.nextAmount = 0;
        ATRewardVideoAd.userSkips = false;
        FirebaseAnalytics.events.clear();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Past the fast-double-click window. */
    private static void later() {
        idle(600);
    }

    private static java.lang.reflect.Field field(Class<?> c, String name) throws Exception {
        // getDeclaredField finds only fields declared on c itself, not inherited ones, and throws
        // NoSuchFieldException otherwise.
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private void assertCloses(Object... expected) {
        // List equality checks order and type, so Boolean false does not match the text "false:0".
        assertEquals(Arrays.asList(expected), closes);
    }

    /** Waits for the last such stat to be as given (revenue null: not checked). */
    private void assertStat(String event, String type, String entrance, String platform, String source, String placement, Double revenue) throws Exception {
        // For example, "level_end|TOPON|-|-|0.0". With a null revenue, both sides end in "|" with
        // nothing after it.
        String want = entrance + "|" + platform + "|" + source + "|" + placement + "|" + (revenue == null ? "" : revenue);
        // Stats reach the server asynchronously, so the test waits for the value first. The
        // assertion that follows gives a readable message if the wait ends without it.
        waitFor(() -> want.equals(stat(event, type, revenue != null)));
        assertEquals(event + " " + type, want, stat(event, type, revenue != null));
    }

    /** This test's stats of the event and ad type as entrance|platform|source|placement|revenue ("-" for absent). */
    private List<String> stats(String event, String type, boolean withRevenue) {
        List<String> found = new ArrayList<>();
        // The event, ad type and this install's UUID are joined into one key, and each record is
        // matched by the same join.
        String key = event + type + SharedPreferencesDataManager.getInstance().getUUID();
        // Iterates over a copy because the server may still add records while the loop runs.
        for (JsonObject o : new ArrayList<>(server.received("stat"))) {
            if (key.equals(o.get("event").getAsString() + o.get("ad_type").getAsString() + o.get("user_id").getAsString())) {
                found.add(o.get("entrance").getAsString() + "|" + o.get("platform").getAsString() + "|"
                        + (o.has("source") ? o.get("source").getAsString() : "-") + "|"
                        + (o.has("placement_id") ? o.get("placement_id").getAsString() : "-") + "|" + (withRevenue ? o.get("revenue").getAsDouble() : ""));
            }
        }
        return found;
    }

    private String stat(String event, String type, boolean withRevenue) {
        List<String> found = stats(event, type, withRevenue);
        // The newest match, or null if none has arrived yet.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The Firebase revenue event of the ad format as platform|source|value|join_fc. */
    private String revenue(String format) {
        // Returns the first matching impression, not the last, or null if there is none.
        for (android.util.Pair<String, Bundle> e : new ArrayList<>(FirebaseAnalytics.events)) {
            Bundle b = e.second;
            if (e.first.equals("ad_impression") && format.equals(b.getString("ad_format"))) {
                return b.getString("ad_platform") + "|" + b.getString("ad_source") + "|" + b.getDouble("value") + "|" + b.getString("join_fc");
            }
        }
        return null;
    }

    private void interGuards(Class<?> util) throws Exception {
        // Before startApp, the request is expected to end with a single false.
        UnityTool.showFullVideoAD(true, "level_end", inter);
        idle(0);
        assertCloses(false);
        Activity activity = startApp(util == TopOnAdUtil.class ? "topon" : "max");
        // closed_entrance is expected to refuse the show, and the level_end call made right after
        // it also reports false.
        UnityTool.showFullVideoAD(true, "closed_entrance", inter);
        UnityTool.showFullVideoAD(true, "level_end", inter);
        idle(0);
        assertCloses(false, false);
        // Moves past the double-click window before each new attempt.
        later();
        UnityPlayer.currentActivity = null;
        // Without a current activity, this call adds a third false.
        UnityTool.showFullVideoAD(true, "level_end", inter);
        later();
        UnityPlayer.currentActivity = activity;
        UnityTool.showFullVideoAD(true, "level_end", inter);
        idle(0);
        // Only the call with the activity restored shows the ad and closes with true.
        assertCloses(false, false, false, true);
        // isAdReady is read through reflection because the tool class differs between the two
        // platforms; a new ad is expected to be ready after the show.
        assertTrue((Boolean) get(util, "interTool").getClass().getMethod("isAdReady").invoke(get(util, "interTool")));
    }

    @Test
    public void topOnInterstitial_guardsShowAndClose() throws Exception {
        interGuards(TopOnAdUtil.class);
    }

    @Test
    public void maxInterstitial_guardsShowAndClose() throws Exception {
        interGuards(ApplovinAdUtil.class);
    }

    @Test
    public void topOnInterstitial_failedLoadsBackOffAndNotReadyGivesOneFalse() throws Exception {
        startApp("topon");
        // The ad loaded during startApp still shows. The eight failures affect the reload that
        // follows the close.
        StandInAd.failNextLoads = 8;
        UnityTool.showFullVideoAD(true, "level_end", inter);
        idle(0);
        // The cached ad closes with true, and the failed reload is recorded as ad_failed for
        // level_end.
        assertCloses(true);
        assertStat("ad_failed", "mobpub_media_screen", "level_end", "TOPON", "-", "-", 0.0);
        int failures = 1;
        // Retry delays double from 2 s up to a 64 s cap. Each retry uses up one failure, so after
        // 1 + 7 failures the count is back to 0.
        for (int s : new int[]{2, 4, 8, 16, 32, 64, 64}) {
            idle(s * 1000L - 1);
            assertEquals("no retry before " + s + " s", 8 - failures, StandInAd.failNextLoads);
            idle(1);
            assertEquals("retry after " + s + " s", 8 - ++failures, StandInAd.failNextLoads);
        }
        // Failed retries never call the close listener.
        assertCloses(true);
        closes.clear();
        later();
        StandInAd.failNextLoads = 1;
        // The ad is not ready yet, so the caller hears false once. Its load fails, and the test
        // expects a ready ad 2 s later.
        UnityTool.showFullVideoAD(true, "level_end", inter);
        idle(2000);
        assertCloses(false);
        assertTrue(((com.ss.baselib.base.ad.topon.ads.TopOnInterTool) get(TopOnAdUtil.class, "interTool")).isAdReady());
    }

    @Test
    public void maxInterstitial_notReadyLoadsAndFailedLoadRetriesAfterTwoSeconds() throws Exception {
        // Set before startApp, so the startup load fails; its ad_failed stat carries the global
        // interstitial entrance.
        MaxFullscreenStandIn.failNextLoads = 1;
        startApp("max");
        UnityTool.showFullVideoAD(true, "level_end", inter);
        idle(0);
        // The show finds no ad and reports false, and the load it starts is expected to succeed.
        assertCloses(false);
        assertTrue(((com.ss.baselib.base.ad.applovin.ads.ApplovinInterTool) get(ApplovinAdUtil.class, "interTool")).isAdReady());
        assertStat("ad_failed", "max_media_screen", "inter_entrance_global", "MAX", "-", "-", 0.0);
        // The retry from the startup failure is still pending and fires at 2 s, using up this
        // failure even though an ad is ready.
        MaxFullscreenStandIn.failNextLoads = 1;
        idle(1999);
        assertEquals("no retry before 2 s", 1, MaxFullscreenStandIn.failNextLoads);
        idle(1);
        assertEquals("retry after 2 s", 0, MaxFullscreenStandIn.failNextLoads);
        // Three requests are expected: the startup load, the load from the show, and the 2 s
        // retry.
        waitFor(() -> stats("ad_request", "max_media_screen", false).size() == 3);
        assertEquals(3, stats("ad_request", "max_media_screen", false).size());
    }

    private void rewardAd(boolean ready, boolean loading) throws Exception {
        // Reads the TopOn reward tool's private ad object and forces its ready and loading flags,
        // so the tests can choose the state the reward path sees.
        Object ad = field(com.ss.baselib.base.ad.topon.ads.TopOnRewardAd.class, "rewardVideoAd").get(get(TopOnAdUtil.class, "rewardTool"));
        field(StandInAd.class, "ready").set(ad, ready);
        field(StandInAd.class, "loading").set(ad, loading);
    }

    @Test
    public void topOnReward_amountIsScenarioNumberElseOneAfterPlayEnd() throws Exception {
        startApp("topon");
        // A scenario reward number of 3 is paid as 3; with 0, the amount is expected to be 1.
        ATAdInfo.nextScenarioRewardNumber = 3;
        UnityTool.showRewardAD(true, "double_coins", reward);
        idle(0);
        ATAdInfo.nextScenarioRewardNumber = 0;
        UnityTool.showRewardAD(true, "double_coins", reward);
        idle(0);
        assertCloses("true:3", "true:1");
    }

    /** The reload after a rewarded close fails; a cached ad, skipped, then pays nothing. */
    @Test
    public void topOnReward_skippedCachedAdAfterFailedReloadPaysNothing() throws Exception {
        startApp("topon");
        ATAdInfo.nextScenarioRewardNumber = 3;
        // Makes the reload after the first rewarded close fail.
        StandInAd.failNextLoads = 1;
        UnityTool.showRewardAD(true, "double_coins", reward);
        idle(0);
        // Marks the cached ad ready and not loading, so the second show uses it.
        rewardAd(true, false);
        ATRewardVideoAd.userSkips = true;
        UnityTool.showRewardAD(true, "double_coins", reward);
        idle(0);
        // A skipped ad still closes with true, but the amount is 0.
        assertCloses("true:3", "true:0");
    }

    /** Before the SDK init, or with no ad unit tool yet, the caller hears false at once. */
    @Test
    public void topOn_noSdkOrToolYet_reportFalse() throws Exception {
        // No SDK yet, so this is the first "false:0".
        UnityTool.showRewardAD(true, "double_coins", reward);
        startApp("topon");
        set(TopOnAdUtil.class, "interTool", null);
        UnityTool.showFullVideoAD(true, "level_end", inter);
        idle(0);
        set(TopOnAdUtil.class, "rewardTool", null);
        UnityTool.showRewardAD(true, "double_coins", reward);
        idle(0);
        assertCloses("false:0", false, "false:0");
        // After the calls, both tools are expected to exist again, even though they were cleared
        // before the shows.
        assertNotNull(get(TopOnAdUtil.class, "interTool"));
        assertNotNull(get(TopOnAdUtil.class, "rewardTool"));
    }

    @Test
    public void maxReward_amountAndClosedEntrance() throws Exception {
        startApp("max");
        MaxReward.nextAmount = 5;
        UnityTool.showRewardAD(true, "double_coins", reward);
        idle(0);
        UnityTool.showRewardAD(true, "closed_entrance", reward);
        idle(0);
        // closed_entrance gives "false:0" on MAX as well, and the amount comes from
        // MaxReward.nextAmount.
        assertCloses("true:5", "false:0");
    }

    /** Not ready: a wait dialog, then at 5 s the ad if loaded, else adClose(false, 0); once if the user closes it. */
    @Test
    public void topOnReward_notReadyWaitsBehindDialog() throws Exception {
        startApp("topon");
        // Not ready and not loading: the show is expected to open the wait dialog.
        rewardAd(false, false);
        long shownAt = SystemClock.uptimeMillis();
        UnityTool.showRewardAD(true, "double_coins", reward);
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Brings the clock to 1 ms before 5 s after the call, measured from shownAt rather than
        // from the current time.
        idle(shownAt + 4999 - SystemClock.uptimeMillis());
        assertCloses();
        idle(1);
        // By 5 s the ad is expected to be loaded and shown, with amount 1 and the dialog closed.
        assertCloses("true:1");
        assertFalse(dialog.isShowing());

        closes.clear();
        // Marked as loading, the ad never becomes ready here, so at 5 s the caller hears "false:0"
        // and the dialog is gone.
        rewardAd(false, true);
        UnityTool.showRewardAD(true, "double_coins", reward);
        idle(5000);
        assertCloses("false:0");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        closes.clear();
        UnityTool.showRewardAD(true, "double_coins", reward);
        idle(0);
        // When the user cancels the dialog, the caller hears "false:0" at once. The 5 s check that
        // follows adds no second callback.
        ShadowDialog.getLatestDialog().cancel();
        idle(5000);
        assertCloses("false:0");
    }

    private void bannerJob(String platform) throws Exception {
        ViewGroup content = startApp(platform).findViewById(android.R.id.content);
        // A closed entrance attaches no banner.
        UnityTool.showBannerAds("closed_entrance");
        idle(0);
        assertEquals(0, content.getChildCount());
        UnityTool.showBannerAds("home");
        // A second call for an open entrance does not attach a second view.
        UnityTool.showBannerAds("home");
        idle(0);
        assertEquals(1, content.getChildCount());
        View banner = content.getChildAt(0);
        // The banner is placed at the bottom, centred horizontally.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        UnityTool.hideBannerAds();
        idle(0);
        assertEquals(0, content.getChildCount());
        // Once an entrance has passed, even closed_entrance shows the same banner view again.
        UnityTool.showBannerAds("closed_entrance");
        idle(0);
        assertSame(banner, content.getChildAt(0));
    }

    @Test
    public void topOnBanner_entranceCheckedUntilOnePassesAttachedOnce() throws Exception {
        bannerJob("topon");
    }

    @Test
    public void maxBanner_entranceCheckedUntilOnePassesAttachedOnce() throws Exception {
        bannerJob("max");
    }

    private View showAll(String platform) throws Exception {
        ViewGroup content = startApp(platform).findViewById(android.R.id.content);
        // Each ad takes the network firm id set just before its show, so the interstitial and the
        // rewarded stats differ.
        ATAdInfo.nextNetworkFirmId = 40;
        UnityTool.showFullVideoAD(true, "level_end", inter);
        idle(0);
        ATAdInfo.nextNetworkFirmId = 12345;
        UnityTool.showRewardAD(true, "double_coins", reward);
        UnityTool.showBannerAds("home");
        idle(0);
        View banner = content.getChildAt(0);
        // A click on the attached banner produces the banner ad_click stat.
        banner.performClick();
        idle(0);
        return banner;
    }

    @Test
    public void topOnStatsAndRevenue() throws Exception {
        // Set before startApp, so every TopOn ad in this test reports revenue 0.5.
        ATAdInfo.nextNetworkFirmId = 9;
        ATAdInfo.nextPublisherRevenue = 0.5;
        ((ATBannerView) showAll("topon")).closeByUser();
        String s = "mobpub_media_screen", r = "mobpub_media_reward", b = "mobpub_media_banner";
        assertStat("ad_show", s, "level_end", "TOPON", "chartboost", "40_b62b01a3740d61", 0.5);
        assertStat("ad_close", s, "level_end", "TOPON", "chartboost", "40_b62b01a3740d61", 0.0);
        // Request stats carry no source, no placement and revenue 0.0.
        assertStat("ad_request", s, "level_end", "TOPON", "-", "-", 0.0);
        assertStat("ad_show", r, "double_coins", "TOPON", "unknown", "12345_b62b01a36e4572", 0.5);
        assertStat("ad_close", r, "double_coins", "TOPON", "unknown", "12345_b62b01a36e4572", 0.0);
        assertStat("ad_request", b, "banner_entrance_global", "TOPON", "-", "-", 0.0);
        // Banner show, click and close stats are checked without revenue.
        for (String e : new String[]{"ad_show", "ad_click", "ad_close"}) {
            assertStat(e, b, "banner_entrance_global", "TOPON", "chartboost", "9_b62b01a37a2e3f", null);
        }
        // join_fc is expected to be "true" only for the rewarded format.
        assertEquals("topon|chartboost|0.5|false", revenue("Interstitial"));
        assertEquals("topon|unknown|0.5|true", revenue("RewardedVideo"));
        assertEquals("topon|chartboost|0.5|false", revenue("Banner"));
    }

    @Test
    public void maxStatsAndRevenue() throws Exception {
        MaxAd.nextNetworkName = "Mintegral";
        MaxAd.nextNetworkPlacement = "max_network_placement";
        MaxAd.nextRevenue = 0.003;
        showAll("max");
        String s = "max_media_screen", r = "max_media_reward", b = "max_media_banner", p = "max_network_placement";
        // The source is expected as the network name in lower case, and the placement as the
        // network placement.
        assertStat("ad_show", s, "level_end", "MAX", "mintegral", p, 0.003);
        assertStat("ad_close", s, "level_end", "MAX", "mintegral", p, 0.0);
        assertStat("ad_request", s, "level_end", "MAX", "-", "-", 0.0);
        assertStat("ad_show", r, "double_coins", "MAX", "mintegral", p, 0.003);
        assertStat("ad_close", r, "double_coins", "MAX", "mintegral", p, 0.0);
        assertStat("ad_request", r, "double_coins", "MAX", "-", "-", 0.0);
        assertStat("ad_request", b, "banner_entrance_global", "MAX", "-", "-", 0.0);
        // MAX banner close is not checked; only show and click are.
        assertStat("ad_show", b, "banner_entrance_global", "MAX", "mintegral", p, null);
        assertStat("ad_click", b, "banner_entrance_global", "MAX", "mintegral", p, null);
        assertEquals("max|mintegral|0.003|false", revenue("INTER"));
        assertEquals("max|mintegral|0.003|true", revenue("REWARDED"));
        assertEquals("max|mintegral|0.003|false", revenue("BANNER"));
    }

    @Test
    public void showAdDebugger_opensMediationDebugger() throws Exception {
        startApp("topon");
        UnityTool.showAdDebugger();
        // The MAX mediation debugger opens even after a TopOn start.
        assertTrue(AppLovinSdk.getInstance(app).mediationDebuggerShown);
    }

    @Test
    public void unityAdHelper_handsOnWithUnitIdAsEntrance() throws Exception {
        startApp("topon");
        UnityAdHelper.showFullVideoAd(false, "level_end", inter);
        UnityAdHelper.showRewardAd(false, "double_coins", reward);
        idle(0);
        // Waits out the double-click window before the closed_entrance pair.
        later();
        UnityAdHelper.showFullVideoAd(false, "closed_entrance", inter);
        UnityAdHelper.showRewardAd(false, "closed_entrance", reward);
        idle(0);
        // The open entrance shows both ads; closed_entrance gives false and "false:0".
        assertCloses(true, "true:1", false, "false:0");
    }
}
