/*
 * Tests UnityTool's device-side calls under Robolectric: the rate dialog, sharing, the Pollfish
 * survey flow, stored user cost, vibration, local time and the loading flag. Callbacks are
 * gathered in heard, and the assertions check their order. Tests that need config or an activity
 * call startApp; the others run with UnityPlayer.currentActivity null, as the base class leaves
 * it. PollfishTool's singleton and Pollfish's test fields are reset before each test, and the
 * default time zone is restored after each one.
 */
package com.ss.baselib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Vibrator;

import com.pollfish.Pollfish;
import com.ss.baselib.base.offerwall.pollfish.PollfishTool;
import com.ss.baselib.base.unity.UnityTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** The rate dialog, share, Pollfish, user cost, vibrate, local time and the loading flag. */
public class DeviceJobsTest extends BaseLibTestBase {
    private final List<Object> heard = new ArrayList<>();
    /**
     * Read when JUnit builds the instance for a test, before the test changes the zone, so
     * restoreZone can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void resetPollfish() throws Exception {
        set(PollfishTool.class, "instance", null);
        // By default Pollfish has a survey, and the survey info stays empty until a test sets it.
        Pollfish.noSurvey = false;
        Pollfish.nextSurveyInfo = "";
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static void later() {
        // Moves the main looper's clock 600 ms forward and runs what falls due, for tasks
        // UnityTool posts with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Shows the dialog by one form, checks it is on the expected activity, then presses button. */
    private void rate(Activity given, Activity expected, int button) throws Exception {
        // The dialog from before is kept so that the identity check in the wait ends only when a
        // new dialog appears.
        AlertDialog old = ShadowAlertDialog.getLatestAlertDialog();
        if (given == null) {
            UnityTool.showRateDialog(heard::add);
        } else {
            UnityTool.showRateDialog(given, heard::add);
        }
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != old);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's context wraps the activity, so its base context is what must be the
        // expected activity.
        assertSame(expected, ((ContextWrapper) dialog.getContext()).getBaseContext());
        dialog.getButton(button).performClick();
        // Runs what the click posted before the caller checks heard.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rateDialog_onGivenActivity_ratingOpensStorePage() throws Exception {
        startApp("topon");
        Activity given = Robolectric.buildActivity(Activity.class).setup().get();
        rate(given, given, AlertDialog.BUTTON_POSITIVE);
        // The positive button reports true once and starts a VIEW intent for the market page of
        // the app's own package.
        assertEquals(List.of(true), heard);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ss.baselib", store.getDataString());
    }

    @Test
    public void rateDialog_onUnitysActivity_laterFinishesFalse() throws Exception {
        Activity unity = startApp("topon");
        // A null given picks the one-argument form, which must use the activity startApp handed to
        // UnityPlayer.
        rate(null, unity, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of(false), heard);
        // The negative button reports false and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rateDialog_noActivity_finishesFalseOnce() throws Exception {
        // No startApp here, so there is no current activity: the listener hears false once and no
        // dialog is built.
        UnityTool.showRateDialog(heard::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), heard);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void shareApp_startsChooserOnTopActivity_noneWhenGone() throws Exception {
        ActivityController<Activity> top = Robolectric.buildActivity(Activity.class).setup();
        // No UnityPlayer activity is set, so the chooser must land on the resumed activity built
        // above.
        UnityTool.shareApp("Play with me");
        Intent chooser = shadowOf(top.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Play with me", send.getStringExtra(Intent.EXTRA_TEXT));

        // Once that activity is destroyed, the second share starts nothing, not even on the
        // application.
        top.pause().stop().destroy();
        UnityTool.shareApp("Play with me");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pollfish_readyShowCloseConfirm_repeatTapDropped() throws Exception {
        startApp("topon");
        // A plain call as a game would poll; waitFor then calls it each round until it gives true.
        UnityTool.isPollfishReady();
        waitFor(UnityTool::isPollfishReady);
        assertTrue(UnityTool.isPollfishReady());
        assertEquals("pollfish-api-key", Pollfish.apiKey);
        // This info is what the first show listener receives after its done flag.
        Pollfish.nextSurveyInfo = "{\"reward_value\":100}";
        UnityTool.showPollfish(true, "survey", (done, info) -> heard.add(done + info));
        // A second tap while the first survey is open: its listener must never run, as the final
        // list has no "repeat".
        UnityTool.showPollfish(true, "survey", (done, info) -> heard.add("repeat"));
        waitFor(() -> !heard.isEmpty());
        later();
        UnityTool.pollfishRewardConfirm(true, heard::add);
        later();
        // Confirming the same reward a second time reports false, so one survey gives one true.
        UnityTool.pollfishRewardConfirm(true, heard::add);
        shadowOf(Looper.getMainLooper()).idle();
        // done + info joins the boolean and the JSON into one string, true followed by the survey
        // info.
        assertEquals(List.of("true{\"reward_value\":100}", true, false), heard);
    }

    @Test
    public void pollfish_noActivityOrNoSurvey_closesFalse() throws Exception {
        // With no activity the show closes with false and adds no info, so the entry is just
        // "false".
        UnityTool.showPollfish(true, "survey", (done, info) -> heard.add(done + info));
        later();
        // A confirm with no survey shown reports false.
        UnityTool.pollfishRewardConfirm(true, heard::add);
        later();
        // Now an activity exists but Pollfish finds no survey, so the show closes with false
        // again.
        Pollfish.noSurvey = true;
        startApp("topon");
        UnityTool.isPollfishReady();
        shadowOf(Looper.getMainLooper()).idle();
        UnityTool.showPollfish(true, "survey", (done, info) -> heard.add(done + info));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("false", false, "false"), heard);
    }

    @Test
    public void setUserCost_storesItsFourValues() {
        // Cost and exchange rate are stored as the strings passed, and the two counts as ints, all
        // in the baselib_data preferences.
        UnityTool.setUserCost("1.25", "6.9", 3, 4);
        SharedPreferences sp = app.getSharedPreferences("baselib_data", Context.MODE_PRIVATE);
        assertEquals("1.25", sp.getString("key_user_cost", null));
        assertEquals("6.9", sp.getString("key_user_exchange_rate", null));
        assertEquals(3, sp.getInt("key_user_afc", 0));
        assertEquals(4, sp.getInt("key_user_ofc", 0));
    }

    @Test
    public void vibrate_25msOnlyWithVibrator() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Without a vibrator the call must not vibrate.
        shadowOf(vibrator).setHasVibrator(false);
        UnityTool.vibrate();
        assertFalse(shadowOf(vibrator).isVibrating());
        shadowOf(vibrator).setHasVibrator(true);
        UnityTool.vibrate();
        assertTrue(shadowOf(vibrator).isVibrating());
        // The duration is fixed at 25 ms, whatever the state.
        assertEquals(25, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void getLocalTimeStamp_addsZoneOffsetAtThatTime() {
        // Berlin is UTC+1 in standard time and UTC+2 in daylight saving time; the first instant is
        // in standard time and the second in daylight time, so the offset must be taken at each
        // instant.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        long winter = 1_700_000_000_000L, summer = 1_690_000_000_000L;
        // 1_700_000_000_000 + 3_600_000 ms means one hour is added for this instant.
        assertEquals(winter + 3_600_000, UnityTool.getLocalTimeStamp(winter));
        assertEquals(summer + 7_200_000, UnityTool.getLocalTimeStamp(summer));
    }

    @Test
    public void isLoadingFinish_setsFlag() {
        // Cleared first because the static flag may still be set from an earlier test.
        UnityTool.isLoadingFinish = false;
        UnityTool.isLoadingFinish();
        assertTrue(UnityTool.isLoadingFinish);
    }
}
