/*
 * Runs the library as a Unity game would and prints what happens, as an example with no
 * assertions. It starts ConfigServer, points the manifest's ServerUrl at it, loads the config,
 * hands an activity to UnityPlayer and waits for the ad SDK. It then shows each ad type and calls
 * the share, email, feedback, config and time methods in turn, settling the main looper after each
 * so callbacks print.
 */
package com.ss.baselib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ss.baselib.base.ad.common.AdPlatUtil;
import com.ss.baselib.base.unity.UnityTool;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ConfigServer;

/** Does Unity's part: run with mvn -q test -Dtest=UnityHostExample */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * 30 rounds of idle and a 10 ms sleep, about 300 ms, for posted and background work.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws Exception {
        ConfigServer server = ConfigServer.start(0);
        BaseLibApp app = (BaseLibApp) RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("ServerUrl", "http://localhost:" + server.port());
        app.loadConfig();
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Up to 500 settles, about 150 s, waiting for the ad SDK; the run goes on even if the SDK
        // never starts.
        for (int i = 0; i < 500 && !AdPlatUtil.isADSDKInit(); i++) {
            settle();
        }
        // One more settle runs callbacks posted right after the SDK start.
        settle();
        System.out.println("ad platform MAX: " + AdPlatUtil.getSeleMax());

        UnityTool.showFullVideoAD(true, "inter_entrance_global", shown -> System.out.println("interstitial closed, shown: " + shown));
        settle();
        UnityTool.showRewardAD(true, "reward_entrance_global",
                (shown, amount) -> System.out.println("rewarded closed, shown: " + shown + ", reward: " + amount));
        settle();
        UnityTool.showBannerAds("banner_entrance_global");
        settle();
        // The child count of the content view shows whether the banner call added a view there.
        System.out.println("views on the game's content: "
                + ((android.view.ViewGroup) UnityPlayer.currentActivity.findViewById(android.R.id.content)).getChildCount());
        System.out.println("share link: " + UnityTool.getShareLink());
        UnityTool.email("Hello from the game", ok -> System.out.println("email taken: " + ok));
        // The empty text shows what the listener answers for empty input.
        UnityTool.feedback("", ok -> System.out.println("empty feedback taken: " + ok));
        settle();
        System.out.println("level config: " + UnityTool.levelConfig() + ", ad prob config: " + UnityTool.AdProbConfig()
                + ", cashout tips: " + UnityTool.cashoutTipsSwitch());
        System.out.println("net time: " + UnityTool.getNetTimeStamp() + ", local time: " + System.currentTimeMillis());
        // There is no @After here, so the server is stopped at the end of run.
        server.stop();
    }
}
