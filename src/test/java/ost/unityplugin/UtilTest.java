/*
 * Robolectric tests that call the static Util plug-in API and then read back its effects from
 * shadowed Android services: notifications, alarms, dialogs, toasts, logs, connectivity, storage
 * and permissions. Before each test, setUp builds a UnityPlayerActivity and hands it to Util.Init.
 * After each test, tearDown hides anything left on screen. To check scheduled notifications
 * without waiting for real time, a test finds an alarm by its request code and delivers the
 * alarm's saved intent straight to AlarmReceiver. The expected ids follow two offsets: a
 * notification id n is posted as n + 2000, and its alarm uses request code n + 1000.
 */
package ost.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayerActivity;

import kr.co.braterel.dinoshooter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private UnityPlayerActivity activity;
    private Application app;
    private NotificationManager notifications;
    /**
     * Shadow of the app's AlarmManager; the alarm and fire helpers read the scheduled alarms from
     * it.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Util gets the activity and the Unity object name "Game"; the dialog test expects
        // messages sent to Unity to be addressed to "Game".
        Util.Init(activity, "Game");
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        Util.HideDialog();
        Util.StopActivityIndicator();
    }

    /**
     * Returns local-time epoch millis for a date with a 1-based month, which is shifted to
     * Calendar's 0-based month. The milliseconds are zeroed first because set(...) keeps the
     * current time's millis. For example, at(2040, 12, 24, 9, 30, 0) sets Calendar month 11.
     */
    private long at(int year, int month, int day, int hour, int min, int sec) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(year, month - 1, day, hour, min, sec);
        return calendar.getTimeInMillis();
    }

    /**
     * Finds the scheduled alarm whose PendingIntent request code equals id, or returns null.
     * Scheduling notification 5 is expected to arm request code 1005.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(int id) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (shadowOf(a.operation).getRequestCode() == id) {
                return a;
            }
        }
        return null;
    }

    /**
     * Delivers the alarm's saved intent straight to a new AlarmReceiver, the way AlarmManager
     * would when the alarm time comes, so no real time has to pass.
     */
    private void fire(ShadowAlarmManager.ScheduledAlarm a) {
        new AlarmReceiver().onReceive(app, shadowOf(a.operation).getSavedIntent());
    }

    @Test
    public void notificationIsPostedAtIdPlus2000AndTapOpensTheGame() {
        // With id 5 the notification is expected under 5 + 2000 = 2005, on channel "news", with
        // the app icon and the given title.
        Util.SetNotification("news", "News", 5, "", "Title", "Body");

        Notification n = shadowOf(notifications).getNotification(2005);
        assertNotNull(n);
        assertEquals("news", n.getChannelId());
        assertEquals(R.drawable.app_icon, n.getSmallIcon().getResId());
        assertEquals("Title", shadowOf(n).getContentTitle());

        // The tap intent must target NotiResult and carry the notification id in the extra "ID".
        // Creating NotiResult from it must start UnityPlayerActivity and then finish itself.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotiResult.class.getName(), tap.getComponent().getClassName());
        assertEquals(2005, tap.getIntExtra("ID", 0));
        NotiResult result = Robolectric.buildActivity(NotiResult.class, tap).create().get();
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    @Test
    public void scheduledNotificationIsArmedSavedAndRepeatsWhenFired() {
        // The arguments after the body are year, 1-based month, day, hour, minute, second, repeat
        // interval in seconds and repeat flag. Id 5 is expected to arm request code 1005 as
        // RTC_WAKEUP.
        Util.ScheduleLocalNotification("news", "News", 5, "", "Title", "Body", 2040, 12, 24, 9, 30, 0, 60, true);

        long time = at(2040, 12, 24, 9, 30, 0);
        ShadowAlarmManager.ScheduledAlarm a = alarm(1005);
        assertEquals(AlarmManager.RTC_WAKEUP, a.type);
        assertEquals(time, a.triggerAtTime);
        // Scheduled ids are kept as a comma-separated string in the LOCAL_ALARAM_ACCESS
        // preferences; a single schedule gives just "1005".
        assertEquals("1005", Util.GetPreferences(app, Util.LOCAL_ALARAM_ACCESS, Util.LOCAL_ALARAM_ACCESS_KEY_ID));
        assertEquals(time, Util.GetScheduleLocalData(app, 1005).TARGET_TIME_MILLS);

        // Firing must post notification 2005. Because repeat is true, the alarm is re-armed one
        // interval later: 60 s gives time + 60000 ms, and the saved target time must move with it.
        fire(a);

        assertNotNull(shadowOf(notifications).getNotification(2005));
        assertEquals(time + 60000, alarm(1005).triggerAtTime);
        assertEquals(time + 60000, Util.GetScheduleLocalData(app, 1005).TARGET_TIME_MILLS);
    }

    @Test
    public void firedAlarmPostsNothingWhileTheGameIsInTheForeground() {
        // Reports this app's process as foreground; in that state, firing the alarm is expected to
        // post nothing.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        info.processState = 2;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        Util.ScheduleLocalNotification("news", "News", 5, "", "Title", "Body", 2040, 12, 24, 9, 30, 0, 0, false);

        fire(alarm(1005));

        assertNull(shadowOf(notifications).getNotification(2005));
    }

    @Test
    public void cancelRemovesAlarmAndSavedEntry() {
        // Ids 5, 6 and 60 give alarms 1005, 1006 and 1060. Cancelling 6 must drop only 1006 from
        // the alarms, the saved data and the id list, leaving "1005,1060" in order.
        Util.ScheduleLocalNotification("news", "News", 5, "", "T", "M", 2040, 1, 1, 0, 0, 0, 0, false);
        Util.ScheduleLocalNotification("news", "News", 6, "", "T", "M", 2040, 1, 2, 0, 0, 0, 0, false);
        Util.ScheduleLocalNotification("news", "News", 60, "", "T", "M", 2040, 1, 3, 0, 0, 0, 0, false);

        Util.CancelScheduleLocalNotification(6);
        assertNull(alarm(1006));
        assertNull(Util.GetScheduleLocalData(app, 1006));
        assertEquals("1005,1060", Util.GetPreferences(app, Util.LOCAL_ALARAM_ACCESS, Util.LOCAL_ALARAM_ACCESS_KEY_ID));

        // Cancel-all must clear every alarm, after which GetScheduleLocalDataAll gives null rather
        // than an empty result.
        Util.CancelScheduleLocalNotificationAll();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(Util.GetScheduleLocalDataAll(app));
    }

    @Test
    public void bootRearmsFutureAlarmsAndMovesPastRepeatingOnes() {
        long now = System.currentTimeMillis();
        // Seeds the saved data directly, with intervals in seconds: 1001 is an hour ahead, 1002 is
        // past but repeats every 7200 s, 1003 is past and does not repeat, and 1004 is listed with
        // unparsable data.
        Util.SaveScheduleLocalData(app, "c", "C", 1001, "", "T", "M", now + 3600000, 0, false);
        Util.SaveScheduleLocalData(app, "c", "C", 1002, "", "T", "M", now - 1000, 7200, true);
        Util.SaveScheduleLocalData(app, "c", "C", 1003, "", "T", "M", now - 1000, 0, false);
        Util.SavePreferences(app, Util.LOCAL_ALARAM_ACCESS, Util.LOCAL_ALARAM_ACCESS_KEY_ID, "1001,1002,1003,1004");
        Util.SavePreferences(app, Util.LOCAL_ALARAM_ACCESS, "1004", "{not json");

        // The boot broadcast is addressed to this package, and the main looper is idled so the
        // queued broadcast reaches the receiver before the asserts run.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Expected: 1001 is re-armed at its saved time, and 1002 is moved one interval on (now -
        // 1000 + 7200000). 1003 is dropped and the broken 1004 is skipped, which leaves exactly
        // two alarms.
        assertEquals(now + 3600000, alarm(1001).triggerAtTime);
        assertEquals(now - 1000 + 7200000, alarm(1002).triggerAtTime);
        assertNull(alarm(1003));
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    @Test
    public void indicatorsShowAndStop() throws InterruptedException {
        // Without text the indicator is a CircleIndicator and with text a MsgIndicator; Stop must
        // hide whichever one is showing.
        Util.StartActivityIndicator();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof CircleIndicator && spinner.isShowing());
        Util.StopActivityIndicator();
        assertFalse(spinner.isShowing());

        Util.StartActivityIndicator("Loading");
        Dialog withText = ShadowDialog.getLatestDialog();
        assertTrue(withText instanceof MsgIndicator && withText.isShowing());
        Util.StopActivityIndicator();
        assertFalse(withText.isShowing());

        // Repeats the calls from another thread. After join, the main looper is idled so any work
        // posted to it runs. Then every dialog ever shown must be hidden, so the second start must
        // not leave the first spinner up.
        Thread engine = new Thread(() -> {
            Util.StartActivityIndicator();
            Util.StartActivityIndicator("Loading");
            Util.StopActivityIndicator();
        });
        engine.start();
        engine.join();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
    }

    @Test
    public void toastShowsTheMessage() {
        // A short toast with exactly the given text is expected.
        Util.ShowToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void dialogSendsThePressedButtonToUnityAndOnlyOneShows() {
        // The arguments are title, message and three button labels; the empty middle label must
        // leave the neutral button hidden.
        Util.ShowDialog("Quit?", "Really quit?", "No", "", "Yes");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());

        // A second ShowDialog while one is showing must be ignored, so the latest dialog stays the
        // first one.
        Util.ShowDialog("Other", "Ignored", "A", "B", "C");
        assertEquals(dialog, ShadowDialog.getLatestDialog());

        // Clicking the positive button must send UNITY_METHOD with "2" to "Game". UnitySendMessage
        // here logs under the tag UnityPlayer, so after idling the looper the newest log line is
        // checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnityPlayer");
        assertEquals("Game." + DialogPopup.UNITY_METHOD + "(2)", logs.get(logs.size() - 1).msg);

        Util.HideDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void internetFollowsTheActiveNetwork() {
        // A network is active at the start; once the active network info is cleared, the check
        // must turn false.
        assertTrue(Util.IsInternetConnected());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Util.IsInternetConnected());
    }

    @Test
    public void storagePathsAndSpace() {
        // The internal path must be the activity's files dir, and the external path its external
        // files dir.
        assertEquals(activity.getFilesDir().getAbsolutePath(), Util.GetInternalPath());
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), Util.GetExternalPath());
        // registerStats takes (path, total, free, available) block counts. The 100 total blocks
        // give the total space and the 30 available blocks give the free space, each times
        // BLOCK_SIZE, so the 40 free blocks are not what GetFreeSpace reports.
        ShadowStatFs.registerStats(Util.GetInternalPath(), 100, 40, 30);
        assertEquals(100L * ShadowStatFs.BLOCK_SIZE, Util.GetTotalSpace(false));
        assertEquals(30L * ShadowStatFs.BLOCK_SIZE, Util.GetFreeSpace(false));
        // With no SD card reported, the path must be empty and the free space zero.
        assertEquals("", Util.GetSDCardPath());
        assertEquals(0, Util.GetSDCardFreeSpace());

        // Once the external storage state is unknown, the external path must become "" and its
        // free space 0.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        assertEquals("", Util.GetExternalPath());
        assertEquals(0, Util.GetFreeSpace(true));
    }

    @Test
    public void installReferrerIsSavedForUnity() {
        // Before any referrer is saved the result is "". The INSTALL_REFERRER broadcast's
        // "referrer" extra must then be stored and returned unchanged.
        assertEquals("", Util.GetStrReferrer());
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", "utm_source=store"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("utm_source=store", Util.GetStrReferrer());
    }

    @Test
    public void storagePermissionsNeedBothAndAreRequestedTogether() {
        // Both READ and WRITE external storage permissions are needed; granting only READ must
        // leave the check false.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertFalse(Util.IsConfirmPermission());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(Util.IsConfirmPermission());

        // RequestPermissions must start AppPermission, which asks for both permissions in one
        // request. It finishes after the result arrives, here an empty one for request code 1.
        Util.RequestPermissions();
        Intent started = shadowOf(activity).getNextStartedActivity();
        AppPermission asking = Robolectric.buildActivity(AppPermission.class, started).create().get();
        assertEquals(2, shadowOf(asking).getLastRequestedPermission().requestedPermissions.length);
        asking.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(asking.isFinishing());
    }
}
