package com.anythink.bigoads.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.banner.unitgroup.api.CustomBannerEventListener;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.BaseAd;
import com.anythink.core.api.CustomAdapterBase;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeEventListener;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sg.bigo.ads.BigoAdSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The mediation SDK's part: it creates each Bigo adapter, hands it its listeners, loads, asks
 * isAdReady, shows and destroys, and prints every callback it receives.
 * Run: mvn -q test -Dtest=MediationHostExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediationHostExample {

    /** The host's listener of every kind: prints and keeps each callback. */
    public static class Host implements ATCustomLoadListener, CustomBannerEventListener, CustomInterstitialEventListener,
            CustomRewardedVideoEventListener, CustomSplashEventListener, CustomNativeEventListener {
        public final List<String> events = new ArrayList<>();
        public BaseAd ad;

        void on(String event) {
            System.out.println("host <- " + event);
            events.add(event);
        }

        public void onAdCacheLoaded(BaseAd... ads) {
            ad = ads.length > 0 ? ads[0] : null;
            if (ad instanceof CustomNativeAd n) n.setNativeEventListener(this);
            on("onAdCacheLoaded");
        }

        public void onAdLoadError(String code, String msg) { on("onAdLoadError " + code + " " + msg); }
        public void onBannerAdShow() { on("onBannerAdShow"); }
        public void onBannerAdClicked() { on("onBannerAdClicked"); }
        public void onInterstitialAdShow() { on("onInterstitialAdShow"); }
        public void onInterstitialAdClicked() { on("onInterstitialAdClicked"); }
        public void onInterstitialAdClose() { on("onInterstitialAdClose"); }
        public void onRewardedVideoAdPlayStart() { on("onRewardedVideoAdPlayStart"); }
        public void onRewardedVideoAdPlayClicked() { on("onRewardedVideoAdPlayClicked"); }
        public void onRewardedVideoAdPlayFailed(String code, String msg) { on("onRewardedVideoAdPlayFailed " + code + " " + msg); }
        public void onReward() { on("onReward"); }
        public void onRewardedVideoAdClosed() { on("onRewardedVideoAdClosed"); }
        public void onSplashAdShow() { on("onSplashAdShow"); }
        public void onSplashAdClicked() { on("onSplashAdClicked"); }
        public void onSplashAdDismiss() { on("onSplashAdDismiss"); }
        public void onAdImpressed() { on("onAdImpressed"); }
        public void onAdClicked() { on("onAdClicked"); }
        public void onAdVideoStart() { on("onAdVideoStart"); }
        public void onAdVideoEnd() { on("onAdVideoEnd"); }

        /** Hands the adapter the host's listeners, loads and lets the posted callbacks run. */
        public static Host load(CustomAdapterBase a, Map<String, Object> server, Map<String, Object> local) {
            Host h = new Host();
            a.setLoadListener(h);
            if (a instanceof BigoBannerAdapter b) b.setImpressionListener(h);
            if (a instanceof BigoInterstitialAdapter i) i.setImpressionListener(h);
            if (a instanceof BigoRewardVideoAdapter r) r.setImpressionListener(h);
            if (a instanceof BigoSplashAdapter s) s.setImpressionListener(h);
            a.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), server, local);
            shadowOf(Looper.getMainLooper()).idle();
            return h;
        }
    }

    @Test
    public void run() {
        BigoAdSdk.reset(); // as a fresh process has it, whatever ran before in this JVM
        ATSDK.setNetworkLogDebug(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        Map<String, Object> server = new HashMap<>();
        server.put("slot_id", "app1-slot7");
        server.put("size", "320x50, 300x250");
        Map<String, Object> local = new HashMap<>();
        local.put("bigoads_app_name", "Example Game");
        local.put("bigoads_app_logo", android.R.drawable.star_on);

        BigoBannerAdapter banner = new BigoBannerAdapter();
        Host.load(banner, server, local);
        System.out.println("banner ready " + banner.isAdReady());
        screen.addView(banner.getBannerView());
        idle();
        banner.destory();

        BigoInterstitialAdapter inter = new BigoInterstitialAdapter();
        Host.load(inter, server, local);
        System.out.println("interstitial ready " + inter.isAdReady());
        inter.show(activity);
        idle();
        inter.destory();

        BigoNativeAdapter nat = new BigoNativeAdapter();
        CustomNativeAd ad = (CustomNativeAd) Host.load(nat, server, local).ad;
        TextView title = new TextView(activity);
        title.setText(ad.getTitle());
        FrameLayout card = new FrameLayout(activity);
        card.addView(title);
        card.addView(ad.getAdMediaView());
        ad.prepare(card, new ATNativePrepareInfo(title, null, null, Collections.singletonList(card), null));
        screen.addView(card);
        idle();
        ad.destroy();
        nat.destory();

        BigoRewardVideoAdapter reward = new BigoRewardVideoAdapter();
        Host.load(reward, server, local);
        System.out.println("rewarded video ready " + reward.isAdReady());
        reward.show(activity);
        idle();
        reward.destory();

        BigoSplashAdapter splash = new BigoSplashAdapter();
        Host.load(splash, server, local);
        System.out.println("splash ready " + splash.isAdReady());
        splash.show(activity, screen);
        idle();
        splash.destory();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
