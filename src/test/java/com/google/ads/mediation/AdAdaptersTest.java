/*
 * Tests the Cauly and MoPub mediation adapters under Robolectric. Each test sets the fill each ad
 * SDK class hands out, then calls the adapters or their event forwarders the way the mediation SDK
 * would. It checks the listener calls, the started intents, the views and the logs. Recorder keeps
 * each callback as a string in arrival order, so one list assertion checks both which calls came
 * and their sequence. setUp clears every fill and MoPub's initialized flag before each test,
 * because that state is static and would otherwise carry over.
 */
package com.google.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.adxcorp.gdpr.ADXGDPR;
import com.adxcorp.library.standard.R;
import com.fsn.cauly.CaulyCustomAd;
import com.fsn.cauly.CaulyInterstitialAd;
import com.google.ads.mediation.cauly.CaulyBanner;
import com.google.ads.mediation.cauly.CaulyBannerEventForwarder;
import com.google.ads.mediation.cauly.CaulyInterstitial;
import com.google.ads.mediation.cauly.CaulyInterstitialEventForwarder;
import com.google.ads.mediation.mopub.MoPubBanner;
import com.google.ads.mediation.mopub.MoPubInterstitial;
import com.google.ads.mediation.mopub.MoPubInterstitialEventForwarder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdAdaptersTest {
    /** The mediation SDK's listener: records each call. */
    static class Recorder implements CustomEventBannerListener, CustomEventInterstitialListener {
        /**
         * Both forms of onAdLoaded record the same "loaded", so banner and interstitial lists
         * compare alike.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The last banner view passed to onAdLoaded, used to find and click its child views.
         */
        View view;

        public void onAdLoaded(View view) { this.view = view; calls.add("loaded"); }
        public void onAdLoaded() { calls.add("loaded"); }
        public void onAdFailedToLoad(int errorCode) { calls.add("failed " + errorCode); }
        public void onAdOpened() { calls.add("opened"); }
        public void onAdClicked() { calls.add("clicked"); }
        public void onAdLeftApplication() { calls.add("left"); }
        public void onAdClosed() { calls.add("closed"); }
    }

    private Activity activity;
    private Application app;
    private Recorder listener;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        listener = new Recorder();
        // Each test starts with no fill: a null list and false for Cauly banners, null for Cauly
        // interstitials, and false for MoPub.
        CaulyCustomAd.setFill(null, false);
        CaulyInterstitialAd.setFill(null);
        MoPub.setFill(false);
        // MoPub keeps whether its SDK has started in a private static field. Resetting it by
        // reflection lets each test see the first initialization, which the MoPub tests count.
        Field initialized = MoPub.class.getDeclaredField("sInitialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    /**
     * One ad as the Cauly fill list holds it. The content type picks the image or HTML view, and
     * the id "ad7" comes back in the opt-out link.
     */
    private static HashMap<String, Object> ad(String type) {
        HashMap<String, Object> ad = new HashMap<>();
        ad.put("id", "ad7");
        ad.put("image", "https://img.test/banner.png");
        ad.put("linkUrl", "https://shop.test/");
        ad.put("image_content_type", type);
        return ad;
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Throws if nothing was logged under the tag.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void caulyImageBannerClicksAndPrivacyMark() {
        // One image ad with the fill flag true, so the request below loads.
        CaulyCustomAd.setFill(Collections.singletonList(ad("image")), true);
        new CaulyBanner().requestBannerAd(activity, listener, "{\"app_code\":\"app1\"}", new AdSize(), null, null);

        assertEquals(Arrays.asList("loaded"), listener.calls);
        assertTrue(listener.view.findViewById(R.id.image) instanceof ImageView);

        // Clicking the banner reports clicked and then left, and starts an activity for the ad's
        // linkUrl.
        listener.view.performClick();
        assertEquals(Arrays.asList("loaded", "clicked", "left"), listener.calls);
        assertEquals("https://shop.test/", shadowOf(app).getNextStartedActivity().getDataString());

        // The privacy mark reports left again without clicked, and opens an opt-out link carrying
        // app_code from the server parameter and the ad's id.
        listener.view.findViewById(R.id.imagePrivacy).performClick();
        assertEquals(Arrays.asList("loaded", "clicked", "left", "left"), listener.calls);
        Intent optOut = shadowOf(app).getNextStartedActivity();
        assertEquals("app1", optOut.getData().getQueryParameter("app_code"));
        assertEquals("ad7", optOut.getData().getQueryParameter("id"));
    }

    @Test
    public void caulyHtmlBannerIsAWebView() {
        // The "html" content type makes the banner a WebView that loads the image URL, instead of
        // an ImageView.
        CaulyCustomAd.setFill(Collections.singletonList(ad("html")), true);
        new CaulyBanner().requestBannerAd(activity, listener, "{\"app_code\":\"app1\"}", new AdSize(), null, null);

        WebView web = listener.view.findViewById(R.id.webbanner);
        assertEquals("https://img.test/banner.png", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void caulyBannerFailuresAreMapped() {
        // The expected failures follow these calls in order. A missing app_code gives invalid
        // request. No fill from setUp, an empty list, and a list with the flag false each give no
        // fill. A numeric id gives an internal error.
        new CaulyBanner().requestBannerAd(activity, listener, "{\"app\":1}", new AdSize(), null, null);
        new CaulyBanner().requestBannerAd(activity, listener, "{\"app_code\":\"app1\"}", new AdSize(), null, null);
        CaulyCustomAd.setFill(new ArrayList<HashMap<String, Object>>(), true);
        new CaulyBanner().requestBannerAd(activity, listener, "{\"app_code\":\"app1\"}", new AdSize(), null, null);
        CaulyCustomAd.setFill(Collections.singletonList(ad("image")), false);
        new CaulyBanner().requestBannerAd(activity, listener, "{\"app_code\":\"app1\"}", new AdSize(), null, null);
        HashMap<String, Object> numericId = ad("image");
        numericId.put("id", 7);
        CaulyCustomAd.setFill(Collections.singletonList(numericId), true);
        new CaulyBanner().requestBannerAd(activity, listener, "{\"app_code\":\"app1\"}", new AdSize(), null, null);
        // The forwarder maps the SDK's codes: 200 gives no fill, 400 gives invalid request, and
        // 500 gives an internal error.
        CaulyBannerEventForwarder forwarder = new CaulyBannerEventForwarder(listener, null, "app1");
        forwarder.onFailedAd(200, "");
        forwarder.onFailedAd(400, "bad");
        forwarder.onFailedAd(500, "down");

        int invalid = AdRequest.ERROR_CODE_INVALID_REQUEST, noFill = AdRequest.ERROR_CODE_NO_FILL;
        assertEquals(Arrays.asList("failed " + invalid, "failed " + noFill, "failed " + noFill, "failed " + noFill,
                "failed " + AdRequest.ERROR_CODE_INTERNAL_ERROR, "failed " + noFill, "failed " + invalid,
                "failed " + AdRequest.ERROR_CODE_INTERNAL_ERROR), listener.calls);
    }

    @Test
    public void caulyInterstitialLoadsShowsAndForwards() {
        CaulyInterstitial interstitial = new CaulyInterstitial();
        // An unparseable server parameter fails as invalid, and showing before any load adds no
        // listener call.
        interstitial.requestInterstitialAd(activity, listener, "not json", null, null);
        interstitial.showInterstitial();
        CaulyInterstitialAd.setFill(true);
        interstitial.requestInterstitialAd(activity, listener, "{\"app_code\":\"app1\"}", null, null);
        // A loaded interstitial logs "show interstitial" under Cauly, and opened is not recorded.
        interstitial.showInterstitial();
        assertEquals("show interstitial", lastLog("Cauly"));

        CaulyInterstitialEventForwarder forwarder = new CaulyInterstitialEventForwarder(listener);
        // Leaving reports clicked then left, closing reports closed, and a receive with false
        // reports no fill.
        forwarder.onLeaveInterstitialAd(null);
        forwarder.onClosedInterstitialAd(null);
        forwarder.onReceiveInterstitialAd(null, false);
        // After onDestroy, show logs "cancel interstitial" instead and adds no listener call.
        interstitial.onDestroy();
        interstitial.showInterstitial();

        assertEquals("cancel interstitial", lastLog("Cauly"));
        assertEquals(Arrays.asList("failed " + AdRequest.ERROR_CODE_INVALID_REQUEST, "loaded", "clicked", "left", "closed",
                "failed " + AdRequest.ERROR_CODE_NO_FILL), listener.calls);
    }

    @Test
    public void moPubBannerStartsTheSdkOnceWithStoredConsent() {
        MoPub.setFill(true);
        // With fill, the request starts the SDK and, since no denial is stored, grants consent
        // once; the listener gets a MoPubView.
        new MoPubBanner().requestBannerAd(activity, listener, "{\"adunit_id\":\"unit1\"}", new AdSize(), null, null);
        assertTrue(MoPub.isSdkInitialized());
        assertEquals(1, countLogs("MoPub", "grantConsent"));
        assertTrue(listener.view instanceof MoPubView);

        MoPub.setFill(false);
        // Without fill the second request fails with no fill, and "[]", a JSON array instead of an
        // object, fails as invalid.
        new MoPubBanner().requestBannerAd(activity, listener, "{\"adunit_id\":\"unit1\"}", new AdSize(), null, null);
        new MoPubBanner().requestBannerAd(activity, listener, "[]", new AdSize(), null, null);
        // initializeSdk for unit1 is logged once across both unit1 requests, so the SDK isn't
        // started again while the flag stays set.
        assertEquals(1, countLogs("MoPub", "initializeSdk unit1"));
        assertEquals(Arrays.asList("loaded", "failed " + AdRequest.ERROR_CODE_NO_FILL, "failed " + AdRequest.ERROR_CODE_INVALID_REQUEST),
                listener.calls);
    }

    /**
     * Counts log entries whose message matches exactly.
     */
    private static int countLogs(String tag, String msg) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void moPubConsentIsRevokedWhenStoredDenied() {
        // Stores the ordinal of the Denied state under ConsentState in the ADXGDPR preferences;
        // commit writes it before the request runs.
        app.getSharedPreferences("ADXGDPR", Context.MODE_PRIVATE).edit()
                .putInt("ConsentState", ADXGDPR.ADXConsentState.ADXConsentStateDenied.ordinal()).commit();
        new MoPubBanner().requestBannerAd(activity, listener, "{\"adunit_id\":\"unit1\"}", new AdSize(), null, null);
        // With a stored denial the adapter revokes consent and never grants it.
        assertEquals(1, countLogs("MoPub", "revokeConsent"));
        assertEquals(0, countLogs("MoPub", "grantConsent"));
    }

    @Test
    public void moPubInterstitialNeedsAnActivityThenLoadsShowsAndForwards() {
        MoPub.setFill(true);
        MoPubInterstitial interstitial = new MoPubInterstitial();
        // An application context instead of an activity fails as invalid, yet the SDK is still
        // started.
        interstitial.requestInterstitialAd(app, listener, "{\"adunit_id\":\"unit2\"}", null, null);
        assertTrue(MoPub.isSdkInitialized());
        // Nothing is loaded, so show adds no listener call.
        interstitial.showInterstitial();

        interstitial.requestInterstitialAd(activity, listener, "{\"adunit_id\":\"unit2\"}", null, null);
        // With an activity the interstitial loads, and show reports opened.
        interstitial.showInterstitial();
        MoPubInterstitialEventForwarder forwarder = new MoPubInterstitialEventForwarder(listener);
        // A click gives clicked then left, and a dismissal gives closed.
        forwarder.onInterstitialClicked(null);
        forwarder.onInterstitialDismissed(null);
        interstitial.onDestroy();
        // After onDestroy, show adds nothing; the expected list ends at closed.
        interstitial.showInterstitial();

        assertEquals(Arrays.asList("failed " + AdRequest.ERROR_CODE_INVALID_REQUEST, "loaded", "opened", "clicked", "left", "closed"),
                listener.calls);
    }
}
