/*
 * Tests CrashDataBuilder against device state fixed in setUp: a battery at 45 of 100 plugged into
 * USB, an active Wi-Fi network, and a data partition with 250 of 1000 blocks available. thrownIn
 * gives each throwable a stack of chosen classes. Those classes decide whether the builder treats
 * a crash as the SDK's and which key it picks. One builder serves each test, so a referer or
 * custom data set on it applies to every later createCrashData call in that test.
 */
package com.kakao.adfit.common.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.text.format.Time;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CrashDataBuilderTest {
    private Application app;
    private CrashDataBuilder builder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        // The type name is set by reflection because newInstance takes none; the report is
        // expected to give it lower-cased as "wifi".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // 250 available of 1000 blocks gives the "25.0%" checked below.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 250);
        Time start = new Time();
        start.setToNow();
        builder = new CrashDataBuilder(app, start);
    }

    /** A throwable whose trace is exactly the given frames. */
    private static <T extends Throwable> T thrownIn(T ex, String... classNames) {
        StackTraceElement[] frames = new StackTraceElement[classNames.length];
        for (int i = 0; i < classNames.length; i++) {
            // Only the class names vary; the first name is the top frame.
            frames[i] = new StackTraceElement(classNames[i], "run", "Source.java", 1);
        }
        ex.setStackTrace(frames);
        return ex;
    }

    @Test
    public void reportHasEveryFieldFromTheDevice() {
        builder.setService("adfit");
        builder.setReferer("https://news.test/article?id=1");
        builder.setCustomData(Collections.singletonMap("slot", "top"));

        CrashData report = builder.createCrashData(thrownIn(new IllegalStateException("boom"), "com.kakao.adfit.ads.BannerAdView"));

        // Every field, set or not, must be non-null; a failure names the missing field.
        for (ReportField field : ReportField.values()) {
            assertNotNull(field.name(), report.get(field));
        }
        // HOST is only the referer's host, without its path or query.
        assertEquals("news.test", report.get(ReportField.HOST));
        assertEquals("{\"slot\":\"top\"}", report.get(ReportField.__USER_CUSTOM_DATA));
        // Level 45 on a scale of 100 gives "45.0%".
        assertEquals("45.0%", report.get(ReportField.__BATTERY_STATUS));
        assertEquals("Yes", report.get(ReportField.__PLUGGED_IN));
        assertEquals("wifi", report.get(ReportField.__NETWORK));
        assertEquals("25.0%", report.get(ReportField.__FREE_SPACE_PERCENT));
        // The report's installation id must match the id Installation caches for the app.
        assertEquals(Installation.getId(app), report.get(ReportField.__INSTALLATION_ID));
    }

    @Test
    public void crashOutsideTheSdkGivesNoReport() {
        // A top frame outside com.kakao.adfit with no cause gives null. A cause thrown in the SDK
        // gives a report even when the outer frame is the game's, so causes are searched too.
        assertNull(builder.createCrashData(thrownIn(new RuntimeException(), "com.example.game.Main")));
        RuntimeException wrapped = thrownIn(new RuntimeException(thrownIn(new RuntimeException(), "com.kakao.adfit.ads.Loader")), "com.example.game.Main");
        assertNotNull(builder.createCrashData(wrapped));
    }

    @Test
    public void keyFollowsTheKindOfError() {
        assertEquals("AND_JAVA_NULL_POINTER_ACCESS", builder.createCrashData(thrownIn(new NullPointerException(), "com.kakao.adfit.A")).get(ReportField.KEY));
        assertEquals("AND_JAVA_OUT_OF_MEMORY", builder.createCrashData(thrownIn(new OutOfMemoryError(), "com.kakao.adfit.A")).get(ReportField.KEY));
        // WebViewClient is the top frame and an SDK frame lies below, so the crash still counts as
        // the SDK's.
        Throwable inWebView = thrownIn(new NullPointerException(), "android.webkit.WebViewClient", "com.kakao.adfit.A");
        assertEquals("AND_JAVA_NULL_POINTER_ACCESS", builder.createCrashData(inWebView).get(ReportField.KEY));

        builder.setReferer("https://news.test/");
        // Once a referer is set, the same throwable is keyed as a WebView error.
        assertEquals("AND_JAVA_WEBVIEW_ERROR", builder.createCrashData(inWebView).get(ReportField.KEY));
        assertEquals("AND_JAVA_GENERAL_ERROR", builder.createCrashData(thrownIn(new IllegalStateException(), "com.kakao.adfit.A")).get(ReportField.KEY));
    }

    @Test
    public void hostAndRefererOnlyForAWellFormedReferer() {
        // "not a url" has no host, so neither HOST nor REFERER is put; custom data was never set
        // on this builder, so that field is missing too.
        builder.setReferer("not a url");
        CrashData report = builder.createCrashData(thrownIn(new RuntimeException(), "com.kakao.adfit.A"));
        assertFalse(report.containsKey(ReportField.HOST));
        assertFalse(report.containsKey(ReportField.REFERER));
        assertFalse(report.containsKey(ReportField.__USER_CUSTOM_DATA));
    }
}
