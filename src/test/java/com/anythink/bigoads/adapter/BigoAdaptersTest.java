/*
 * Checks the five Bigo adapters under Robolectric by loading each through
 * MediationHostExample.Host, which records every listener callback as text, so most assertions
 * compare an event list string such as "[onAdCacheLoaded, onBannerAdShow]". Static BigoAdSdk knobs
 * (initDelayMillis, initAnswers, AdLoader.nextError, NativeAd.nextCreativeType) choose how the SDK
 * answers. AdLoader.lastAd gives the test the SDK ad the adapter received, so it can click,
 * expire, skip or close it. Main-looper time is moved on by hand, so posted and delayed callbacks
 * are observed at known moments.
 */
package com.anythink.bigoads.adapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.anythink.bigoads.adapter.MediationHostExample.Host;
import com.anythink.core.api.CustomAdapterBase;
import com.anythink.nativead.api.ATNativePrepareInfo;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.*;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BigoAdaptersTest {

    /**
     * Expected event lists for one callback each. Host joins the method name and its arguments
     * with spaces, and the list's toString adds the brackets.
     */
    static final String LOADED = "[onAdCacheLoaded]", NO_APP = "[onAdLoadError 1000 init error with empty appId!!!]";
    final Application ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Tests set and read static BigoAdSdk fields, such as initDelayMillis and config, so each
        // test starts after a reset.
        BigoAdSdk.reset();
    }

    /**
     * Pairs alternate key, value, so map("a", 1, "b", 2) gives {a=1, b=2}. A repeated key keeps
     * its last value, keys must be Strings, and an odd count throws on kv[i + 1].
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * The server map gets slot_id "abc-1" only when the caller gave none, and the local extras are
     * always empty.
     */
    static Host load(CustomAdapterBase a, Object... server) {
        Map<String, Object> m = map(server);
        m.putIfAbsent("slot_id", "abc-1");
        return Host.load(a, m, map());
    }

    static String events(Host h) {
        // Runs main-looper tasks already due, so callbacks the adapter posted are recorded before
        // the list is read.
        idle(0);
        return h.events.toString();
    }

    static void idle(long ms) {
        // Moves the Robolectric main-looper clock forward by ms and runs every task that falls due
        // on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Every adapter type is expected to follow the same app-id and init path.
     */
    @Test
    public void initThroughEveryAdapter() {
        for (CustomAdapterBase a : new CustomAdapterBase[]{new BigoBannerAdapter(), new BigoInterstitialAdapter(),
                new BigoNativeAdapter(), new BigoRewardVideoAdapter(), new BigoSplashAdapter()}) {
            BigoAdSdk.reset();
            // A slot id with no dash yields no app id, so the load ends in the empty-appId init
            // error.
            assertEquals(NO_APP, events(load(a, "slot_id", "noappid")));
            Host h = load(a, "slot_id", "abc-123");
            // Two seconds is the init timeout named in initTimeoutAndFirstResultOnly. By then the
            // init has either finished or failed, and the load has reported.
            idle(2000);
            assertEquals(LOADED, events(h));
            // From slot "abc-123" the SDK is expected to be configured with the app id "abc".
            assertEquals("abc", BigoAdSdk.config.appId);
        }
    }

    @Test
    public void appIdRulesAndOneInit() {
        BigoBannerAdapter b = new BigoBannerAdapter();
        // "a-b-c" is also expected to give no app id, even though it contains dashes.
        assertEquals(NO_APP, events(load(b, "slot_id", "a-b-c")));
        // An explicit app_id lets the load succeed even with the default slot "abc-1".
        assertEquals(LOADED, events(load(b, "app_id", "app9")));
        assertEquals(LOADED, events(load(b, "slot_id", "xyz-1", "app_id", "app8")));
        // The second app_id "app8" does not replace "app9", so the SDK is expected to be
        // configured only once per reset.
        assertEquals("app9", BigoAdSdk.config.appId);
    }

    @Test
    public void initTimeoutAndFirstResultOnly() {
        BigoAdSdk.initDelayMillis = 3000;
        Host h = load(new BigoInterstitialAdapter());
        // One millisecond before the 2 s timeout, nothing has been reported yet.
        idle(1999);
        assertEquals("[]", events(h));
        // The clock is now at 4999 ms, past both the 2 s timeout and the 3 s init. Only the
        // timeout error is expected, so the later init result adds nothing.
        idle(3000);
        assertEquals("[onAdLoadError 1000 init timeout with 2s.]", events(h));
        BigoAdSdk.reset();
        // With initAnswers false, the test still expects a successful load within 2 s.
        BigoAdSdk.initAnswers = false;
        h = load(new BigoInterstitialAdapter());
        idle(2000);
        assertEquals(LOADED, events(h));
    }

    @Test
    public void banner() {
        BigoBannerAdapter b = new BigoBannerAdapter();
        assertFalse(b.isAdReady());
        Host h = load(b, "size", "320x50");
        assertTrue(b.isAdReady());
        Ad ad = AdLoader.lastAd;
        // onBannerAdShow is expected once the banner view is placed in a live activity and the
        // looper has run.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(b.getBannerView());
        idle(0);
        ad.click();
        assertEquals("[onAdCacheLoaded, onBannerAdShow, onBannerAdClicked]", events(h));
        // An expired SDK ad makes isAdReady false again.
        ad.expired = true;
        assertFalse(b.isAdReady());
        b.destory();
        // destory must destroy the SDK ad and drop the banner view.
        assertTrue(ad.destroyed && b.getBannerView() == null);
    }

    /**
     * Collects the AdSize list of the banner request as sorted strings. assertTrue on add fails if
     * the adapter requested any size twice.
     */
    static String sizes(Object size) {
        load(new BigoBannerAdapter(), "size", size);
        Set<String> s = new TreeSet<>();
        for (AdSize z : ((BannerAdRequest) AdLoader.lastAd.request).adSizes) assertTrue(s.add("" + z));
        return "" + s;
    }

    @Test
    public void bannerSizes() {
        // The test expects spaces trimmed, the repeated 320x50 kept once and 728x90 left out.
        // TreeSet orders the result as text, so "320x100" comes before "320x50" because '1' < '5'.
        assertEquals("[300x250, 320x100, 320x50, 336x280]", sizes(" 320x50 ,320x100,300x250, 336x280,320x50,728x90"));
    }

    @Test
    public void interstitial() {
        BigoInterstitialAdapter a = new BigoInterstitialAdapter();
        Host h = load(a);
        Ad ad = AdLoader.lastAd;
        ad.expired = true;
        // Showing an expired ad adds no events, so the list is still just LOADED.
        a.show(null);
        assertEquals(LOADED, events(h));
        ad.expired = false;
        a.show(null);
        ad.click();
        ad.close();
        assertEquals("[onAdCacheLoaded, onInterstitialAdShow, onInterstitialAdClicked, onInterstitialAdClose]", events(h));
    }

    @Test
    public void nativeVideo() {
        // Chooses the creative type of the next NativeAd; the image test below leaves the default
        // and gets source type "2".
        NativeAd.nextCreativeType = NativeAd.CreativeType.VIDEO;
        Host h = load(new BigoNativeAdapter());
        BigoNativeAd n = (BigoNativeAd) h.ad;
        NativeAd ad = (NativeAd) AdLoader.lastAd;
        assertEquals("Title of abc-1|Description of abc-1|Open abc-1|1",
                String.join("|", n.getTitle(), n.getDescriptionText(), n.getCallToActionText(), n.getAdSourceType()));
        View icon = n.getAdIconView(), media = n.getAdMediaView(), t = new TextView(ctx), c = new TextView(ctx);
        ViewGroup box = n.getCustomAdContainer();
        // Title t, call-to-action c as the only click view, and 9×9 layout params for the options
        // view.
        n.prepare(null, new ATNativePrepareInfo(t, null, c, List.of(c), new FrameLayout.LayoutParams(9, 9)));
        // The view register is expected to get the custom container, media view, icon, the
        // container's first child as options view, and the click views unchanged.
        assertEquals(List.of(box, media, icon, box.getChildAt(0), List.of(c)), List.of(ad.container, ad.mediaView, ad.iconView, ad.optionsView, ad.clickViews));
        // The tag prepare is expected to set on each view, compared in one list.
        assertEquals(List.of(1, 5, 2, 7, 11, 4), List.of(icon.getTag(), media.getTag(), t.getTag(), c.getTag(), box.getTag(), ad.optionsView.getTag()));
        VideoController vc = ad.getVideoController();
        // Lets the impression and first video start arrive before the video ends.
        idle(0);
        vc.end();
        idle(0);
        vc.play();
        n.pauseVideo();
        assertTrue(vc.isPaused());
        n.resumeVideo();
        n.setVideoMute(true);
        assertTrue(vc.isPlaying() && vc.isMuted());
        ad.click();
        // end() and a later play() each report through the host, so the video starts twice around
        // one end.
        assertEquals("[onAdCacheLoaded, onAdImpressed, onAdVideoStart, onAdVideoEnd, onAdVideoStart, onAdClicked]", events(h));
        n.destroy();
        // After destroy, the container is empty, the SDK ad is destroyed and getTitle adds nothing
        // to the string.
        assertEquals("0 true", box.getChildCount() + " " + ad.destroyed + n.getTitle());
    }

    @Test
    public void nativeImageNoOptionsView() {
        BigoNativeAd n = (BigoNativeAd) load(new BigoNativeAdapter()).ad;
        ViewGroup v = new FrameLayout(ctx);
        n.prepare(v, new ATNativePrepareInfo(null, null, null, null, null));
        NativeAd ad = (NativeAd) AdLoader.lastAd;
        // With no options layout params, no options view is added to the given container, which
        // stays empty.
        assertEquals(Arrays.asList("2", v, null, 0), Arrays.asList(n.getAdSourceType(), ad.container, ad.optionsView, v.getChildCount()));
    }

    @Test
    public void rewardedVideo() {
        BigoRewardVideoAdapter a = new BigoRewardVideoAdapter();
        Host h = load(a);
        RewardVideoAd ad = (RewardVideoAd) AdLoader.lastAd;
        a.show(null);
        ad.click();
        ad.reward();
        ad.close();
        // An error after close still reaches the host, and its code and message are appended to
        // the event name.
        ad.error(new AdError(3, "broken"));
        assertEquals("[onAdCacheLoaded, onRewardedVideoAdPlayStart, onRewardedVideoAdPlayClicked, onReward, "
                + "onRewardedVideoAdClosed, onRewardedVideoAdPlayFailed 3 broken]", events(h));
        a.destory();
        // After destory, the adapter no longer reports ready.
        assertFalse(a.isAdReady());
    }

    @Test
    public void splash() {
        BigoSplashAdapter a = new BigoSplashAdapter();
        // The app name and an integer drawable id in the local extras are passed into the
        // SplashAdRequest.
        Host h = Host.load(a, map("slot_id", "abc-1"), map("bigoads_app_name", "Game", "bigoads_app_logo", android.R.drawable.star_on));
        SplashAd ad = (SplashAd) AdLoader.lastAd;
        SplashAdRequest r = (SplashAdRequest) ad.request;
        assertEquals("Game " + android.R.drawable.star_on, r.appName + " " + r.appLogo);
        a.show(null, new FrameLayout(ctx));
        ad.click();
        // skip and finish each report onSplashAdDismiss, so two dismiss events are expected.
        ad.skip();
        ad.finish();
        assertEquals("[onAdCacheLoaded, onSplashAdShow, onSplashAdClicked, onSplashAdDismiss, onSplashAdDismiss]", events(h));
    }

    @Test
    public void splashLogoFilter() {
        // None of these three logo values is expected to reach the request, unlike the integer
        // drawable id used in splash().
        for (Object logo : new Object[]{android.R.string.ok, "" + android.R.drawable.star_on, 0x7f0fffff}) {
            Host.load(new BigoSplashAdapter(), map("slot_id", "abc-1"), map("bigoads_app_logo", logo));
            assertNull(((SplashAdRequest) AdLoader.lastAd.request).appLogo);
        }
    }

    @Test
    public void consentOnlyForEu() {
        // With the third argument false, the call still returns true but no consent is passed to
        // the SDK.
        assertTrue(new BigoBannerAdapter().setUserDataConsent(ctx, true, false));
        assertTrue(BigoAdSdk.consent.isEmpty());
        assertTrue(new BigoSplashAdapter().setUserDataConsent(ctx, false, true));
        // With the third argument true, the second argument is stored under GDPR.
        assertEquals("{GDPR=false}", BigoAdSdk.consent.toString());
    }

    @Test
    public void loadErrorAndNullAd() {
        // A load error from the SDK reaches the host with its code and message unchanged.
        AdLoader.nextError = new AdError(1003, "no fill");
        assertEquals("[onAdLoadError 1003 no fill]", events(load(new BigoRewardVideoAdapter())));
        BigoSplashAdapter a = new BigoSplashAdapter();
        Host h = load(a);
        // A loaded callback with a null ad, made directly on a new listener for the same adapter,
        // is turned into a 1005 load error.
        new BigoAdsManager.BigoAdLoadListener<>("abc-1", "t", a).onAdLoaded(null);
        assertEquals("[onAdCacheLoaded, onAdLoadError 1005 on ad loaded while ad is null.]", events(h));
    }
}
