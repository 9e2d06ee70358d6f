/*
 * Gives the Unity side static entry points into Android for ads, offerwall surveys, rating,
 * sharing, feedback, config values and time. Many are marked @Keep so code shrinking keeps them
 * callable by name. Ad calls first check AdPlatUtil.isADSDKInit, then route to ApplovinAdUtil or
 * TopOnAdUtil depending on AdPlatUtil.getSeleMax. Calls that show UI switch to the UI thread
 * through TaskManager and get an activity from AppUtils.getWeakActivity. They report failure to
 * the listener when no activity is available. Stored config and time values are read or written
 * through SharedPreferencesDataManager.
 */
package com.ss.baselib.base.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.safedk.android.utils.Logger;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.ad.common.AdPlatUtil;
import com.ss.baselib.base.ad.common.adListener.AdCloseListener;
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener;
import com.ss.baselib.base.ad.topon.TopOnAdUtil;
import com.ss.baselib.base.listener.RateDialogListener;
import com.ss.baselib.base.netConfig.EmailManager;
import com.ss.baselib.base.netConfig.FeedbackManager;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.offerwall.pollfish.PollfishTool;
import com.ss.baselib.base.offerwall.pollfish.listener.PollfishCloseListener;
import com.ss.baselib.base.offerwall.pollfish.listener.PollfishRewardConfirmListener;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;
import com.ss.baselib.module.rate.RateDialogHelper;
import com.unity3d.player.UnityPlayer;

import java.util.TimeZone;

public class UnityTool {
    /**
     * Starts false and becomes true when isLoadingFinish() is called. The shown method only ever
     * sets it to true.
     */
    public static boolean isLoadingFinish;

    public static void isLoadingFinish() {
        isLoadingFinish = true;
    }

    @Keep
    public static void showFullVideoAD(final boolean isFromUnity, final String abTestValue, final AdCloseListener adCloseListener) {
        // When the ad SDK is not initialised, the listener still gets adClose(false), so the
        // caller is never left waiting. No platform is tried.
        if (!AdPlatUtil.isADSDKInit()) {
            LogUtil.e("adPlatform", "ad sdk not init");
            if (adCloseListener != null) adCloseListener.adClose(false);
            return;
        }
        LogUtil.e("adPlatform", "showFullVideoAD");
        LogUtil.e("applovin_inter", "showInterAD: " +abTestValue);
        // getSeleMax picks the platform per call: true routes to ApplovinAdUtil, false to
        // TopOnAdUtil.
        if (AdPlatUtil.getSeleMax()) {
            ApplovinAdUtil.INSTANCE.showFullVideoAD(isFromUnity, abTestValue,adCloseListener);
        } else {
            TopOnAdUtil.INSTANCE.showFullVideoAD(isFromUnity, abTestValue, adCloseListener);
        }
    }

    @Keep
    public static void showRewardAD(final boolean isFromUnity, final String abTestValue, final RewardAdCloseListener rewardAdCloseListener) {
        if (!AdPlatUtil.isADSDKInit()) {
            LogUtil.e("adPlatform", "ad sdk not init");
            // Failure is reported as adClose(false, 0), which presumably carries a zero reward
            // amount. The call returns before any platform is touched.
            if (rewardAdCloseListener != null) rewardAdCloseListener.adClose(false, 0);
            return;
        }
        LogUtil.e("adPlatform", "showRewardAD");
        if (AdPlatUtil.getSeleMax()) {
            ApplovinAdUtil.INSTANCE.showRewardAD(isFromUnity, abTestValue, rewardAdCloseListener);
        } else {
            TopOnAdUtil.INSTANCE.showRewardAD(isFromUnity, abTestValue, rewardAdCloseListener);
        }
    }

    @Keep
    public static void showAdDebugger() {
        // Always uses the Applovin debugger, whichever platform getSeleMax selects, and shows it
        // on Unity's current activity.
        ApplovinAdUtil.INSTANCE.showAdDebugger(UnityPlayer.currentActivity);
    }

    @Keep
    public static void showBannerAds(String abTestValue) {
        // Banner calls take no listener, so an uninitialised SDK only logs and returns.
        if (!AdPlatUtil.isADSDKInit()) {
            LogUtil.e("adPlatform", "ad sdk not init");
            return;
        }
        LogUtil.e("adPlatform", "showBannerAds");
        if (AdPlatUtil.getSeleMax()) {
            ApplovinAdUtil.INSTANCE.showBannerAds(abTestValue);
        } else {
            TopOnAdUtil.INSTANCE.showBannerAds(abTestValue);
        }
    }

    @Keep
    public static void hideBannerAds() {
        if (!AdPlatUtil.isADSDKInit()) {
            LogUtil.e("adPlatform", "ad sdk not init");
            return;
        }
        LogUtil.e("adPlatform", "hideBannerAds");
        if (AdPlatUtil.getSeleMax()) {
            ApplovinAdUtil.INSTANCE.hideBannerAds();
        }else {
            TopOnAdUtil.INSTANCE.hideBannerAds();
        }
    }

    @Keep
    public static String getShareLink(){
        String shareLink = ShotConfigManager.getInstance().getShareLink();
        LogUtil.e("shot", "shareLink:"+shareLink);
        return shareLink;
    }

    @Keep
    public static void email(String subject, EmailManager.EmailResponseListener listener){
        EmailManager.getInstance().email(subject, listener);
    }

    @Keep
    public static void showRateDialog(Activity pContext, RateDialogListener listener){
        RateDialogHelper.showForActivity(pContext, listener);
    }

    public static void shareApp(String pContent){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, pContent);
        // The chooser gets a null title. When there is no top activity, the share request is
        // dropped without any callback.
        Intent chooser = Intent.createChooser(intent, null);
        Activity activity = BaseLibApp.getTopActivity();
        if (null != activity) {
            startActivity(activity, chooser);
        }
    }

    public static void  feedback(String content, FeedbackManager.FeedbackListener feedbackListener){
        FeedbackManager.getInstance().feedback(content, feedbackListener);
    }

    public static String AdProbConfig(){
        String adProbStr = SharedPreferencesDataManager.getInstance().getString("shot_ad_prob_config", null);

        // A missing key (null) and an empty stored string both come back as "", so Unity never
        // receives null.
        return TextUtils.isEmpty(adProbStr)?"":adProbStr;
    }

    public static String levelConfig(){
        String levelStr = SharedPreferencesDataManager.getInstance().getString("shot_level_config", null);

        return TextUtils.isEmpty(levelStr)?"":levelStr;
    }

    public static boolean cashoutTipsSwitch(){
        // Defaults to false when the key has never been stored.
        return SharedPreferencesDataManager.getInstance().getBoolean("shot_cashout_tips", false);
    }

    public static long getNetTimeStamp(){
        long netTimeStamp = SharedPreferencesDataManager.getInstance().getLong("key_net_timestamp", -1);
        long localTimeStamp = SharedPreferencesDataManager.getInstance().getLong("key_local_timestamp", -1);

        // Estimates current server time as the saved net timestamp plus the milliseconds elapsed
        // since the local timestamp saved with it. Example: net 1,000,000, local 990,000, now
        // 995,000 gives elapsed 5,000 and result 1,005,000. If neither key exists, both default to
        // -1 and the result equals now.
        long interSysTime = System.currentTimeMillis() - localTimeStamp;
        long currNetTIme = netTimeStamp + interSysTime;
        LogUtil.e("cqw", "interSysTime:"+ interSysTime +" currNetTIme:"+ currNetTIme);

        return currNetTIme;
    }

    public static long getLocalTimeStamp(long stamp) {
        // Shifts a UTC millisecond stamp by the zone's offset at that instant, so daylight saving
        // is taken into account. Example: a zone at UTC+8 adds 28,800,000. Java's
        // TimeZone.getTimeZone falls back to GMT for an unknown ID, which makes the offset 0.
        TimeZone timezone = TimeZone.getTimeZone(UnityBaseTool.getTimeZone());
        int offset  = timezone.getOffset(stamp);
        return stamp+offset;
    }

    @Keep
    public static void showPollfish(final boolean isFromUnity, final String abTestValue, final PollfishCloseListener pollfishCloseListener) {
        // A rapid repeat call returns here without invoking the listener at all.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }

        TaskManager.execTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppUtils.getWeakActivity(isFromUnity);
                // With no activity and a listener present, failure is reported as
                // pollfishClose(false, "") before any Pollfish call is made.
                if (activity == null && pollfishCloseListener != null) {
                    pollfishCloseListener.pollfishClose(false, "");
                    return;
                }
                PollfishTool.getInstance(activity).show(isFromUnity, pollfishCloseListener);
            }
        });
    }

    public static boolean isPollfishReady() {
        Activity activity = AppUtils.getWeakActivity(true);
        // Readiness is asked of the PollfishTool instance obtained for the current Unity-side
        // activity.
        return PollfishTool.getInstance(activity).isReady();
    }

    @Deprecated
    public static void pollfishRewardConfirm(final boolean isFromUnity, final PollfishRewardConfirmListener pollfishRewardConfirmListener) {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }

        TaskManager.execTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppUtils.getWeakActivity(isFromUnity);
                // Same guard as showPollfish: a missing activity is reported as
                // pollfishConfirm(false).
                if (activity == null && pollfishRewardConfirmListener != null) {
                    pollfishRewardConfirmListener.pollfishConfirm(false);
                    return;
                }
                PollfishTool.getInstance(activity).pollfishRewardConfirm(isFromUnity, pollfishRewardConfirmListener);
            }
        });
    }

    public static void setUserCost(String cost, String exchangeRate, int afc, int ofc){
        LogUtil.d("FirebaseRevenueManager", "cost:" + cost);
        // Stores the four values under separate keys, so each can be read back on its own.
        SharedPreferencesDataManager.getInstance().putString("key_user_cost", cost);
        SharedPreferencesDataManager.getInstance().putString("key_user_exchange_rate", exchangeRate);
        SharedPreferencesDataManager.getInstance().putInt("key_user_afc", afc);
        SharedPreferencesDataManager.getInstance().putInt("key_user_ofc", ofc);
    }

    public static void vibrate() {
        Context context = BaseLibApp.getContext();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 25 ms, only on devices that report a vibrator. A NullPointerException
        // raised inside vibrate is swallowed, so this call never fails the caller.
        if (vibrator != null && vibrator.hasVibrator()) {
            try {
                vibrator.vibrate(25L);
            } catch (NullPointerException ignored) {
            }

        }
    }

    public static String getKeyConfiguredValue(final String pKey) {
        // Delegates the lookup to ShotConfigManager, which decides what comes back for an unknown
        // key.
        return ShotConfigManager.getInstance().getKeyConfiguredValue(pKey);
    }

    public static void showRateDialog(final RateDialogListener rateDialogListener) {
        TaskManager.execTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppUtils.getWeakActivity(true);
                // This overload finds its own activity on the UI thread, unlike the one that takes
                // an Activity directly. With no activity, the listener gets finish(false).
                if (activity == null  && rateDialogListener != null) {
                    rateDialogListener.finish(false);
                    return;
                }
                RateDialogHelper.show(activity, rateDialogListener);
            }
        });
    }

    public static void startActivity(Activity activity, Intent intent) {

        // The log line is written before the null check, so it is emitted even when nothing is
        // launched.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");

        // A null intent is ignored. The activity argument itself is not checked, so callers such
        // as shareApp pass a non-null one.
        if (intent == null)
            return;
        activity.startActivity(intent);
    }
}
