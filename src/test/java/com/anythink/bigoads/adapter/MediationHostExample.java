/*
 * Acts as the mediation host against the Bigo adapters. Host hands one recording proxy to every
 * listener setter, starts a load and flushes the main looper. run() takes all five ad formats
 * through load, readiness, show and destroy on a Robolectric activity. Each callback becomes a
 * text line such as "onAdLoadError 1003 no fill", printed and kept in Host.events, which
 * BigoAdaptersTest compares.
 */
package com.anythink.bigoads.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;
import android.widget.FrameLayout;

import com.anythink.banner.unitgroup.api.CustomBannerEventListener;
import com.anythink.core.api.*;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.*;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

import java.lang.reflect.*;
import java.util.*;

import sg.bigo.ads.BigoAdSdk;

/** The mediation SDK's part: create, hand listeners, load, isAdReady, show, destory; print every callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediationHostExample {

    /** The host's listeners of every kind, one proxy: prints and keeps each callback. */
    public static class Host implements InvocationHandler {
        /**
         * Callback lines in arrival order, as built by invoke.
         */
        public final List<String> events = new ArrayList<>();
        /**
         * The first ad of the most recent ads-array callback, or null if that array was empty.
         */
        public BaseAd ad;
        /**
         * A dynamic proxy implementing All; each call on it runs invoke below.
         */
        public final All listener = (All) Proxy.newProxyInstance(All.class.getClassLoader(), new Class<?>[]{All.class}, this);

        /**
         * Joins every listener interface, so a single object can be passed to the load, impression
         * and native event setters.
         */
        public interface All extends ATCustomLoadListener, CustomBannerEventListener, CustomInterstitialEventListener,
                CustomRewardedVideoEventListener, CustomSplashEventListener, CustomNativeEventListener {
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
            // Object methods such as toString, equals and hashCode run on Host itself. Otherwise
            // they would be recorded as events, and a null return for hashCode's int would throw.
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            String event = method.getName();
            // The loaded-ads callback stores the ad instead of printing the array. A native ad
            // gets this same listener, so its events land in the same list.
            if (args != null && args[0] instanceof BaseAd[] ads) {
                ad = ads.length > 0 ? ads[0] : null;
                if (ad instanceof CustomNativeAd n) n.setNativeEventListener(listener);
            } else if (args != null) {
                // Other arguments are appended after spaces, so an error code 1003 and message "no
                // fill" become "onAdLoadError 1003 no fill".
                for (Object a : args) event += " " + a;
            }
            System.out.println("host <- " + event);
            events.add(event);
            // null is the return value every recorded listener call receives.
            return null;
        }

        /** Hands the adapter its listeners, loads, runs the posted callbacks. */
        public static Host load(CustomAdapterBase a, Map<String, Object> server, Map<String, Object> local) {
            Host h = new Host();
            // The load listener must be set before loadCustomNetworkAd, or the load result would
            // have no receiver.
            a.setLoadListener(h.listener);
            // Four adapter types take an impression listener; the native one instead receives its
            // listener through invoke once its ad arrives.
            if (a instanceof BigoBannerAdapter b) b.setImpressionListener(h.listener);
            if (a instanceof BigoInterstitialAdapter i) i.setImpressionListener(h.listener);
            if (a instanceof BigoRewardVideoAdapter r) r.setImpressionListener(h.listener);
            if (a instanceof BigoSplashAdapter s) s.setImpressionListener(h.listener);
            a.loadCustomNetworkAd(RuntimeEnvironment.getApplication(), server, local);
            // Runs only tasks already due, so a delayed init or timeout still needs a later
            // idleFor by the caller.
            shadowOf(Looper.getMainLooper()).idle();
            return h;
        }
    }

    @Test
    public void run() {
        BigoAdSdk.reset(); // a fresh process's SDK state
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        // A size list with a comma and space, which the banner adapter is expected to split and
        // trim.
        Map<String, Object> server = Map.of("slot_id", "app1-slot7", "size", "320x50, 300x250");
        Map<String, Object> local = Map.of("bigoads_app_name", "Example Game", "bigoads_app_logo", android.R.drawable.star_on);
        BigoBannerAdapter banner = new BigoBannerAdapter();
        BigoInterstitialAdapter inter = new BigoInterstitialAdapter();
        BigoNativeAdapter nat = new BigoNativeAdapter();
        BigoRewardVideoAdapter reward = new BigoRewardVideoAdapter();
        BigoSplashAdapter splash = new BigoSplashAdapter();
        Host.load(banner, server, local);
        Host.load(inter, server, local);
        CustomNativeAd ad = (CustomNativeAd) Host.load(nat, server, local).ad;
        Host.load(reward, server, local);
        Host.load(splash, server, local);
        // The four formats that offer isAdReady, printed as one list.
        System.out.println("ready " + List.of(banner.isAdReady(), inter.isAdReady(), reward.isAdReady(), splash.isAdReady()));
        screen.addView(banner.getBannerView());
        inter.show(activity);
        screen.addView(ad.getAdMediaView());
        // Registers the prepared native ad with the screen as its container and as the only click
        // view.
        ad.prepare(screen, new ATNativePrepareInfo(null, null, null, List.of(screen), null));
        reward.show(activity);
        splash.show(activity, screen);
        // Flushes the callbacks that the shows posted, so they print before the ads are destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        ad.destroy();
        for (CustomAdapterBase a : new CustomAdapterBase[]{banner, inter, nat, reward, splash}) a.destory();
    }
}
