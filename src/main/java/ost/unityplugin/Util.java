/*
 * Static helpers called from the Unity side: local notifications and alarms, on-screen indicators
 * and dialogs, storage, network and foreground checks. Init must run first, because the methods
 * that take no Context use the stored activity. A scheduled alarm follows one path:
 * ScheduleLocalNotification cancels any alarm with the same id, sets a new exact alarm aimed at
 * AlarmReceiver and saves an AlarmData as JSON in the ScheduleLocalAccess preferences, which
 * AlarmReceiver later reads to repeat or restore it. The UI helpers post to the UI thread and keep
 * at most one indicator and one dialog in static fields.
 */
package ost.unityplugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.os.EnvironmentCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

public class Util {

    /**
     * Set by Init; the Unity-facing methods that need a Context use this one and throw
     * NullPointerException if Init hasn't run.
     */
    private static Activity mActivity = null;
    /**
     * Only read and written inside UI-thread runnables; null means no indicator is showing.
     */
    private static Dialog mIndicator = null;
    /**
     * Same rule as mIndicator, for the single dialog.
     */
    private static DialogPopup mAlertDialog = null;
    /**
     * Name of the Unity object that UnitySendMsg addresses.
     */
    private static String mUnityObj;

    /**
     * Unity-side ids are raised by these so alarm request codes and notice ids stay apart for ids
     * below 1000: id 5 gives alarm request 1005 and notice id 2005.
     */
    public static final int DEFAULT_ALARM_REQUEST = 1000;
    public static final int DEFAULT_NOTICE_REQUEST = 2000;

    /**
     * Name of the preferences file for alarms: the key below holds the comma-separated id list,
     * and each saved id is also a key whose value is that alarm's JSON.
     */
    public static final String LOCAL_ALARAM_ACCESS = "ScheduleLocalAccess";
    public static final String LOCAL_ALARAM_ACCESS_KEY_ID = "ScheduleLocalAccessID";

    public static void Init(Activity _activity, String _unityObj) {
        mActivity = _activity;
        mUnityObj = _unityObj;
    }

    public static void UnitySendMsg(String _method, String _msg) {
        UnityPlayer.UnitySendMessage(mUnityObj, _method, _msg);
    }

    public static void DebugLog(String _msg) {
        Log.i("NativeUtil", "========== " + _msg);
    }

    /**
     * Uses the same offset as AlarmReceiver, so Unity id 5 posts notice 2005 and replaces, or is
     * replaced by, the notice of alarm 5.
     */
    public static void SetNotification(String _channelId, String _channelName, int _id, String _icon, String _title, String _msg) {
        SetNotification(mActivity, _channelId, _channelName, _id + DEFAULT_NOTICE_REQUEST, _icon, _title, _msg);
    }

    public static void SetNotification(Context _context, String _channelId, String _channelName, int _id, String _icon, String _title, String _msg) {
        NotificationManager manager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 (O); on older versions the builder ignores the channel
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(_channelId, _channelName, NotificationManager.IMPORTANCE_DEFAULT));
        }

        // The icon is looked up by drawable name; getIdentifier returns 0 when the name isn't
        // found.
        String strIcon = "app_icon";
        if (_icon != null && _icon.isEmpty() == false) {
            strIcon = _icon;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(_context, _channelId)
            .setSmallIcon(_context.getResources().getIdentifier(strIcon, "drawable", _context.getPackageName()))
            .setContentTitle(_title)
            .setContentText(_msg)
            .setDefaults(Notification.DEFAULT_ALL)
            .setTicker(_msg);

        // Tapping opens NotiResult with the notice id; using that id as request code gives each
        // notice its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras.
        Intent intent = new Intent(_context, NotiResult.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("ID", _id);

        PendingIntent pendingIntent = PendingIntent.getActivity(_context, _id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // Posting with an id already shown replaces that notification.
        manager.notify(_id, builder.build());
    }

    /**
     * Shows a CircleIndicator unless an indicator of either kind is already up;
     * StopActivityIndicator removes it.
     */
    public static void StartActivityIndicator() {
        // The check runs on the UI thread, with the assignment, so two quick calls create one
        // indicator.
        final Activity a = mActivity;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mIndicator == null) {
                    mIndicator = new CircleIndicator(a);
                }
            }
        });
    }

    /**
     * If an indicator of either kind is already showing, no new one is made and the message is
     * ignored.
     */
    public static void StartActivityIndicator(String _msg) {
        final Activity a = mActivity;
        final String msg = _msg;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mIndicator == null) {
                    mIndicator = new MsgIndicator(a, msg);
                }
            }
        });
    }

    public static void StopActivityIndicator() {
        // Runs on the UI thread after any Start call queued before it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mIndicator != null) {
                    mIndicator.dismiss();
                }
                // Cleared even when already null, so the next Start call always creates a fresh
                // indicator.
                mIndicator = null;
            }
        });
    }

    /**
     * Posted to the UI thread so it can be called from the Unity thread.
     */
    public static void ShowToast(String _msg) {
        final Activity a = mActivity;
        final String msg = _msg;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(a, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * While a dialog from an earlier call is up, a new call is dropped, not queued; HideDialog
     * must run first. Button labels go to DialogPopup as given.
     */
    public static void ShowDialog(String _title, String _msg, String _buttonLeft, String _buttonCenter, String _buttonRight) {
        final Activity a = mActivity;
        final String title = _title;
        final String msg = _msg;
        final String left = _buttonLeft;
        final String center = _buttonCenter;
        final String right = _buttonRight;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAlertDialog == null) {
                    mAlertDialog = new DialogPopup(a, title, msg, left, center, right);
                }
            }
        });
    }

    public static void HideDialog() {
        // Runs on the UI thread after any ShowDialog call queued before it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAlertDialog != null) {
                    mAlertDialog.Destroy();
                }
                mAlertDialog = null;
            }
        });
    }

    /**
     * Month is 1-based here and becomes Calendar's 0-based month, so 1 means January; the time is
     * read in the device's default time zone. Milliseconds are cleared because set() keeps the
     * current ones, which would put the alarm up to 999 ms late. The id is raised by
     * DEFAULT_ALARM_REQUEST before scheduling.
     */
    public static void ScheduleLocalNotification(String _channelId, String _channelName, int _id, String _icon, String _title, String _msg, int _year, int _month, int _day, int _hour, int _min, int _sec, int _interval, boolean _repeat) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(_year, _month - 1, _day, _hour, _min, _sec);

        ScheduleLocalNotification(mActivity, _channelId, _channelName, _id + Util.DEFAULT_ALARM_REQUEST, _icon, _title, _msg, calendar.getTimeInMillis(), _interval, _repeat);
    }

    /**
     * Takes the raised alarm id. The old alarm for this id is cancelled first, so calling again
     * with the same id moves or replaces it instead of adding a second one.
     */
    public static void ScheduleLocalNotification(Context context, String _channelId, String _channelName, int _id, String _icon, String _title, String _msg, long _targetTimeMills, int _interval, boolean _repeat) {
        CancelScheduleLocalNotification(context, _id);

        ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
        PackageManager pm = context.getPackageManager();

        // The receiver component is switched on before the alarm is set; DONT_KILL_APP keeps the
        // app's process running while the setting changes.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);

        // The receiver rebuilds everything from these extras, so their keys must match the ones
        // AlarmReceiver reads.
        intent.putExtra("CHANNEL_ID", _channelId);
        intent.putExtra("CHANNEL_NAME", _channelName);
        intent.putExtra("ID", _id);
        intent.putExtra("ICON", _icon);
        intent.putExtra("TITLE", _title);
        intent.putExtra("MSG", _msg);
        intent.putExtra("INTERVAL", _interval);
        intent.putExtra("REPEAT", _repeat);
        intent.putExtra("TARGET_TIME_MILLS", _targetTimeMills);

        // Request code plus receiver class identify the alarm; CancelScheduleLocalNotification
        // rebuilds the same pair to cancel it.
        PendingIntent sender = PendingIntent.getBroadcast(context, _id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // From M the alarm also fires while the device idles; from KITKAT plain set() may be
        // delayed, so setExact is used; below KITKAT set() is already exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, _targetTimeMills, sender);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, _targetTimeMills, sender);
        }
        else {
            am.set(AlarmManager.RTC_WAKEUP, _targetTimeMills, sender);
        }

        // Saved after the alarm is set, under the same raised id, so a later boot or cancel finds
        // it.
        SaveScheduleLocalData(context, _channelId, _channelName, _id, _icon, _title, _msg, _targetTimeMills, _interval, _repeat);
    }

    /**
     * Takes a Unity-side id: both the alarm and its saved record are found under id + 1000.
     */
    public static void CancelScheduleLocalNotification(int _id) {
        CancelScheduleLocalNotification(mActivity, _id + Util.DEFAULT_ALARM_REQUEST);
        RemoveScheduleLocalData(mActivity, _id + Util.DEFAULT_ALARM_REQUEST);
    }

    /**
     * Saved ids are already raised, so they go straight to the Context overload. Clearing the
     * whole preferences file removes the id list and every record in one commit.
     */
    public static void CancelScheduleLocalNotificationAll() {
        AlarmData[] alarms = GetScheduleLocalDataAll(mActivity);
        if (alarms != null) {
            for (int i = 0; i < alarms.length; i = i + 1) {
                if (alarms[i] == null) {
                    continue;
                }

                CancelScheduleLocalNotification(mActivity, alarms[i].ID);
            }
        }

        RemoveAllPreferences(mActivity, LOCAL_ALARAM_ACCESS);
    }

    /**
     * Takes a raised id. The intent carries no extras yet matches the scheduled one, because
     * PendingIntent matching ignores extras and compares request code and component. Saved data is
     * left alone here.
     */
    public static void CancelScheduleLocalNotification(Context context, int _id) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);

        PendingIntent sender = PendingIntent.getBroadcast(context, _id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (sender != null) {
            am.cancel(sender);
            sender.cancel();
        }
    }

    /**
     * The id joins the comma-separated list only once: with "1001,1002" saved, id 1002 leaves it
     * as is and 1003 makes "1001,1002,1003". The JSON record is written every time, overwriting
     * any earlier one for that id.
     */
    public static void SaveScheduleLocalData(Context _context, String _channelId, String _channelName, int _id, String _icon, String _title, String _msg, long _targetTimeMills, int _interval, boolean _repeat) {
        String strId = "" + _id;
        String strIds = GetPreferences(_context, LOCAL_ALARAM_ACCESS, LOCAL_ALARAM_ACCESS_KEY_ID);
        if (strIds.isEmpty() == false) {
            boolean isHave = false;
            String[] ids = strIds.split(",");
            for (int i = 0; i < ids.length; i = i + 1) {
                if (ids[i].equals(strId) == true) {
                    isHave = true;
                    break;
                }
            }

            if (isHave == false) {
                SavePreferences(_context, LOCAL_ALARAM_ACCESS, LOCAL_ALARAM_ACCESS_KEY_ID, strIds.concat("," + strId));
            }
        }
        else {
            SavePreferences(_context, LOCAL_ALARAM_ACCESS, LOCAL_ALARAM_ACCESS_KEY_ID, strId);
        }

        AlarmData alarm = new AlarmData();
        alarm.CHANNEL_ID = _channelId;
        alarm.CHANNEL_NAME = _channelName;
        alarm.ID = _id;
        alarm.ICON = _icon;
        alarm.TITLE = _title;
        alarm.MSG = _msg;
        alarm.INTERVAL = _interval;
        alarm.REPEAT = _repeat;
        alarm.TARGET_TIME_MILLS = _targetTimeMills;

        SavePreferences(_context, LOCAL_ALARAM_ACCESS, strId, new Gson().toJson(alarm));
    }

    /**
     * Returns null when the id has no record (GetPreferences gives "") or when its JSON doesn't
     * parse.
     */
    public static AlarmData GetScheduleLocalData(Context _context, int _id) {
        String strData = GetPreferences(_context, LOCAL_ALARAM_ACCESS, "" + _id);
        if (strData.isEmpty() == false) {
            try
            {
                return new Gson().fromJson(strData, AlarmData.class);
            }
            catch (JsonSyntaxException e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Returns null when no id list is saved; otherwise one slot per listed id, null where
     * GetScheduleLocalData found nothing. Integer.parseInt throws NumberFormatException on an
     * entry that isn't a number, so the list must hold only ids written by SaveScheduleLocalData.
     */
    public static AlarmData[] GetScheduleLocalDataAll(Context _context) {
        String strIds = GetPreferences(_context, LOCAL_ALARAM_ACCESS, LOCAL_ALARAM_ACCESS_KEY_ID);
        if (strIds.isEmpty() == false) {
            String[] ids = strIds.split(",");
            AlarmData[] alarms = new AlarmData[ids.length];
            for (int i = 0; i < ids.length; i = i + 1) {
                alarms[i] = GetScheduleLocalData(_context, Integer.parseInt(ids[i]));
            }

            return alarms;
        }

        return null;
    }

    /**
     * Rebuilds the list without the id: "1001,1005,1007" minus 1005 gives "1001,1007". Nothing is
     * written when the id isn't listed. Removing the last id stores "", which
     * GetScheduleLocalDataAll reads as no alarms.
     */
    public static void RemoveScheduleLocalData(Context _context, int _id) {
        String strId = "" + _id;
        String strIds = GetPreferences(_context, LOCAL_ALARAM_ACCESS, LOCAL_ALARAM_ACCESS_KEY_ID);
        if (strIds.isEmpty() == false) {
            String newIds = "";
            boolean isHave = false;
            String[] ids = strIds.split(",");
            for (int i = 0; i < ids.length; i = i + 1) {
                if (ids[i].equals(strId) == true) {
                    isHave = true;
                }
                else if (newIds.isEmpty() == true) {
                    newIds = ids[i];
                }
                else {
                    newIds = newIds.concat("," + ids[i]);
                }
            }

            if (isHave == true) {
                SavePreferences(_context, LOCAL_ALARAM_ACCESS, LOCAL_ALARAM_ACCESS_KEY_ID, newIds);
                RemovePreferences(_context, LOCAL_ALARAM_ACCESS, strId);
            }
        }
    }

    /**
     * key names the preferences file and value the entry in it; a missing entry reads as "".
     */
    public static String GetPreferences(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(key, Activity.MODE_PRIVATE);
        return pref.getString(value, "");
    }

    /**
     * commit writes synchronously, so a read right after this sees the new value.
     */
    public static void SavePreferences(Context context, String key, String name, String value) {
        SharedPreferences pref = context.getSharedPreferences(key, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(name, value);
        edit.commit();
    }

    public static void RemovePreferences(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(key, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.remove(value);
        edit.commit();
    }

    /**
     * Deletes every entry in the named file, not just one key.
     */
    public static void RemoveAllPreferences(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(key, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.clear();
        edit.commit();
    }

    /**
     * No active network reads as offline.
     */
    public static boolean IsInternetConnected() {
        ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }

        return info.isConnected();
    }

    private static StatFs GetStats(boolean isExternal) {
        if (isExternal == true) {
            // GetExternalPath returns "" when external storage is unavailable; there is no volume
            // to measure then.
            String strPath = GetExternalPath();
            return strPath.isEmpty() ? null : new StatFs(strPath);
        }

        return new StatFs(GetInternalPath());
    }

    /**
     * The long getters exist from API 18; below that, the cast to long before multiplying keeps
     * large volumes from overflowing int, e.g. 1,000,000 blocks of 4096 bytes is 4,096,000,000,
     * above int's 2,147,483,647.
     */
    private static long GetTotalSpace(StatFs stats) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return stats.getBlockCountLong() * stats.getBlockSizeLong();
        }

        return (long) stats.getBlockCount() * stats.getBlockSize();
    }

    /**
     * Counts only blocks available to the app, not blocks reserved for the system.
     */
    private static long GetFreeSpace(StatFs stats) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
        }

        return (long) stats.getAvailableBlocks() * stats.getBlockSize();
    }

    /**
     * Returns 0 when external storage has no mounted volume.
     */
    public static long GetTotalSpace(boolean isExternal) {
        StatFs stats = GetStats(isExternal);
        return stats == null ? 0 : GetTotalSpace(stats);
    }

    public static long GetFreeSpace(boolean isExternal) {
        StatFs stats = GetStats(isExternal);
        return stats == null ? 0 : GetFreeSpace(stats);
    }

    /**
     * Reads the "referrer" entry of the "referrer" preferences file; "" when nothing was stored.
     */
    public static String GetStrReferrer() {
        return Util.GetPreferences(mActivity, "referrer", "referrer");
    }

    public static String GetInternalPath() {
        return mActivity.getFilesDir().getAbsolutePath();
    }

    /**
     * Returns the app's directory on the first mounted external volume, the primary one being
     * listed first.
     */
    public static String GetExternalPath() {
        File[] files = ContextCompat.getExternalFilesDirs(mActivity, null);
        if (files != null) {
            for (File file : files) {
                if (file != null) {
                    String strState = EnvironmentCompat.getStorageState(file);
                    if (Environment.MEDIA_MOUNTED.equals(strState) == true) {
                        return file.getAbsolutePath();
                    }
                }
            }
        }

        // getExternalFilesDir returns null when storage is unavailable, and then "" is returned.
        File file = mActivity.getExternalFilesDir(null);
        return file == null ? "" : file.getAbsolutePath();
    }

    /**
     * When primary external storage is emulated its app directory is skipped, so only another
     * mounted volume such as a removable card qualifies; if it isn't emulated, the first mounted
     * entry, possibly the primary, is returned. "" means none was found.
     */
    public static String GetSDCardPath() {
        File[] files = ContextCompat.getExternalFilesDirs(mActivity, null);
        File internalRoot = null;
        if (Environment.isExternalStorageEmulated() == true) {
            internalRoot = mActivity.getExternalFilesDir(null);
        }

        if (files != null) {
            for (File file : files) {
                if (file == null) {
                    continue;
                }

                // File.equals compares the two paths.
                if (internalRoot != null && file.equals(internalRoot) == true) {
                    continue;
                }

                String strState = EnvironmentCompat.getStorageState(file);
                if (Environment.MEDIA_MOUNTED.equals(strState) == true) {
                    return file.getAbsolutePath();
                }
            }
        }

        return "";
    }

    /**
     * Returns 0 when no card path was found.
     */
    public static long GetSDCardFreeSpace() {
        String strPath = GetSDCardPath();
        if (strPath == null) {
            return 0;
        }

        if (strPath.isEmpty() == true) {
            return 0;
        }

        StatFs stats = new StatFs(strPath);
        return GetFreeSpace(stats);
    }

    /**
     * Below LOLLIPOP the top task's package is compared; from LOLLIPOP the running processes are
     * scanned for one named after the package. A match needs foreground importance, reason code 0
     * and the hidden processState field, read by reflection, equal to 2. Any exception, such as
     * the field being absent, ends the check with false.
     */
    public static boolean IsForegroundApp(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        try {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Asks for only the topmost task.
                List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);

                if (taskInfo != null) {
                    ComponentName componentInfo = taskInfo.get(0).topActivity;

                    if (componentInfo != null && componentInfo.getPackageName().equals(packageName)) {
                        return true;
                    }
                }
            }
            else {
                Field procState = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");

                List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();

                if (appList != null) {
                    for (ActivityManager.RunningAppProcessInfo appInfo : appList) {
                        if (appInfo != null && appInfo.processName != null && appInfo.processName.equals(packageName) && appInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appInfo.importanceReasonCode == 0) {
                            if (procState.getInt(appInfo) == 2) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) { }

        return false;
    }

    /**
     * True only when AppPermission.IsConfirmPermission passes with both true and false.
     */
    public static boolean IsConfirmPermission() {
        if (AppPermission.IsConfirmPermission(mActivity, true) == false) {
            return false;
        }

        if (AppPermission.IsConfirmPermission(mActivity, false) == false) {
            return false;
        }

        return true;
    }

    /**
     * Before M permissions are granted at install, so there is nothing to ask; otherwise the
     * AppPermission activity is started to request them.
     */
    public static  void RequestPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        Intent it = new Intent(mActivity, AppPermission.class);
        mActivity.startActivity(it);
    }
}
