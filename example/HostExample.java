/*
 * Runs one Robolectric test that acts as the hosts of the plug-in and ad code, and prints what
 * each step yields instead of asserting it. It builds a UnityPlayerActivity and hands it to Util.
 * It then drives Util's notifications, alarms, dialogs, indicators, toasts and paths, and reads
 * the results back through Robolectric shadows. After a click or a fired alarm it idles the main
 * looper, so posted work runs before each check. Next it sets the fills that CaulyCustomAd,
 * CaulyInterstitialAd and MoPub hand out and requests ads from four adapters with a printing
 * listener. Last it registers battery and storage state and builds a crash report.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Time;
import android.view.View;

import com.fsn.cauly.CaulyCustomAd;
import com.fsn.cauly.CaulyInterstitialAd;
import com.google.ads.mediation.cauly.CaulyBanner;
import com.google.ads.mediation.cauly.CaulyInterstitial;
import com.google.ads.mediation.mopub.MoPubBanner;
import com.google.ads.mediation.mopub.MoPubInterstitial;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.kakao.adfit.common.report.CrashDataBuilder;
import com.mopub.common.MoPub;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import ost.unityplugin.Util;

import java.util.Collections;
import java.util.HashMap;

/**
 * Does the hosts' part under Robolectric: the Unity engine calls Util, the mediation SDK calls the
 * four ad adapters, the ad SDK's crash handler builds a report. Run with: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /** The mediation SDK's listener: prints each call. */
    static class PrintingListener implements CustomEventBannerListener, CustomEventInterstitialListener {
        /**
         * Prefix for every printed line, so the calls of the four adapters can be told apart in
         * the output.
         */
        final String name;
        PrintingListener(String name) { this.name = name; }
        /**
         * The banner form of onAdLoaded receives the ad view; its simple class name shows which
         * view the adapter built.
         */
        public void onAdLoaded(View view) { System.out.println(name + ": loaded " + view.getClass().getSimpleName()); }
        public void onAdLoaded() { System.out.println(name + ": loaded"); }
        public void onAdFailedToLoad(int errorCode) { System.out.println(name + ": failed " + errorCode); }
        public void onAdOpened() { System.out.println(name + ": opened"); }
        public void onAdClicked() { System.out.println(name + ": clicked"); }
        public void onAdLeftApplication() { System.out.println(name + ": left application"); }
        public void onAdClosed() { System.out.println(name + ": closed"); }
    }

    @Test
    public void run() {
        // The application context is where system services and sticky broadcasts are looked up,
        // while Util is given the activity.
        Application app = RuntimeEnvironment.getApplication();

        // The engine starts its activity and the plug-in.
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Gives the plug-in the started activity and the name "NativeBridge" before any other Util
        // call in this test.
        Util.Init(game, "NativeBridge");

        Util.SetNotification("news", "News", 1, "", "Game", "Your daily reward is ready");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks the notification up under id 2001 in the shadow NotificationManager; true means
        // SetNotification posted one under that id.
        System.out.println("notification 2001 posted: " + (shadowOf(notifications).getNotification(2001) != null));

        Util.ScheduleLocalNotification("news", "News", 2, "", "Game", "Come back and play", 2040, 1, 1, 9, 0, 0, 3600, true);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm returns the earliest pending alarm without removing it; fireAlarm
        // below delivers it.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        System.out.println("alarm 1002 at " + new java.util.Date(alarm.triggerAtTime));
        alarms.fireAlarm(alarm);
        // Idling the main looper runs the work the fired alarm posted, so the check below sees its
        // result.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the next scheduled alarm again after firing, so the print shows when the following
        // alarm is set for.
        System.out.println("alarm fired, notification 2002 posted: " + (shadowOf(notifications).getNotification(2002) != null)
                + ", next at " + new java.util.Date(alarms.peekNextScheduledAlarm().triggerAtTime));

        // The labels come in left, center, right order, as DialogPopup takes them: an empty label
        // adds no button, and the right one becomes the positive button clicked next.
        Util.ShowDialog("Quit?", "Leave the game?", "No", "", "Yes");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted handling before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        // DialogPopup sends "2" for the positive button; this prints the first entry logged under
        // the UnityPlayer tag.
        System.out.println("Unity got: " + ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
        Util.HideDialog();

        Util.StartActivityIndicator("Loading");
        // The indicator dialogs in this plug-in show themselves when constructed, so the latest
        // dialog should already be showing.
        System.out.println("indicator showing: " + ShadowDialog.getLatestDialog().isShowing());
        Util.StopActivityIndicator();

        Util.ShowToast("Saved");
        // ShadowToast keeps the text of the most recent toast.
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("internet: " + Util.IsInternetConnected());
        // The SD card path is quoted, so an empty result is still visible in the output.
        System.out.println("internal path: " + Util.GetInternalPath() + ", external path: " + Util.GetExternalPath()
                + ", SD card: '" + Util.GetSDCardPath() + "'");

        // The mediation SDK calls the adapters.
        HashMap<String, Object> ad = new HashMap<>();
        // The Cauly adapter reads the keys id, image and linkUrl; linkUrl is the page a click
        // opens.
        ad.put("id", "ad1");
        ad.put("image", "https://img.test/banner.png");
        ad.put("linkUrl", "https://shop.test/");
        // The second argument must be true for the list to count as a fill; with false the banner
        // fails with no fill, as AdAdaptersTest shows.
        CaulyCustomAd.setFill(Collections.singletonList(ad), true);
        // The server parameter is JSON and must carry app_code, or the request fails as invalid;
        // the last two arguments are null.
        new CaulyBanner().requestBannerAd(game, new PrintingListener("Cauly banner"), "{\"app_code\":\"app1\"}", new AdSize(), null, null);
        CaulyInterstitialAd.setFill(true);
        new CaulyInterstitial().requestInterstitialAd(game, new PrintingListener("Cauly interstitial"), "{\"app_code\":\"app1\"}", null, null);
        // With fill set, the first MoPub request also initializes the MoPub SDK.
        MoPub.setFill(true);
        new MoPubBanner().requestBannerAd(game, new PrintingListener("MoPub banner"), "{\"adunit_id\":\"unit1\"}", new AdSize(), null, null);
        MoPubInterstitial interstitial = new MoPubInterstitial();
        interstitial.requestInterstitialAd(game, new PrintingListener("MoPub interstitial"), "{\"adunit_id\":\"unit2\"}", null, null);
        // Shown right after the request; the listener prints opened if the ad has loaded.
        interstitial.showInterstitial();

        // The ad SDK's crash handler builds a report.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Registers 1000000 blocks, 400000 free and 250000 available on the data directory;
        // StorageInfo divides available by total, which gives 25.0 percent free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 400000, 250000);
        Time start = new Time();
        start.setToNow();
        CrashDataBuilder builder = new CrashDataBuilder(app, start);
        builder.setService("adfit");
        NullPointerException crash = new NullPointerException("banner");
        // The only frame is in com.kakao.adfit. A crash whose frames and causes all lie outside
        // that package gives no report, as CrashDataBuilderTest shows.
        crash.setStackTrace(new StackTraceElement[] { new StackTraceElement("com.kakao.adfit.ads.BannerAdView", "load", "BannerAdView.java", 42) });
        // CrashData is an EnumMap, so the printed report lists its fields in ReportField order.
        System.out.println("crash report: " + builder.createCrashData(crash));
    }
}
