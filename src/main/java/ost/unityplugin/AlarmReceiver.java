/*
 * Handles two kinds of broadcast: the boot-completed action, after which every alarm saved by Util
 * is set again, and the alarm broadcasts Util schedules, which carry the alarm fields as extras.
 * For a fired alarm it first schedules the next repeat and then posts the notification only when
 * the app is not in the foreground. Both paths go through Util.ScheduleLocalNotification, which
 * also rewrites the saved record, so the stored target time moves on with each repeat.
 */
package ost.unityplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String strAction = intent.getAction();
        // The system clears alarms on reboot, so the saved copies are the only source left here.
        if (strAction != null && strAction.equals(Intent.ACTION_BOOT_COMPLETED)) {
            AlarmData[] alarms = Util.GetScheduleLocalDataAll(context);
            if (alarms == null) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            for (int i = 0; i < alarms.length; i = i + 1) {
                AlarmData data = alarms[i];
                // Null entries come from records that were missing or held invalid JSON; an ID or
                // target time of 0 is the AlarmData default, not a saved alarm.
                if (data == null || data.ID <= 0 || data.TARGET_TIME_MILLS <= 0) {
                    continue;
                }

                if (currentTime < data.TARGET_TIME_MILLS) {
                    Util.ScheduleLocalNotification(context, data.CHANNEL_ID, data.CHANNEL_NAME, data.ID, data.ICON, data.TITLE, data.MSG, data.TARGET_TIME_MILLS, data.INTERVAL, data.REPEAT);
                }
                else if (data.REPEAT == true) {
                    // Example: target 10:00, interval 3600, boot at 12:30; the loop yields 11:00,
                    // 12:00, then 13:00, the first time after now. A missed alarm that doesn't
                    // repeat falls through both branches and is not set again.
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(data.TARGET_TIME_MILLS);
                    // Intervals missed while the device was off are skipped, so the next time is
                    // in the future.
                    do {
                        cal.add(Calendar.SECOND, data.INTERVAL);
                    } while (data.INTERVAL > 0 && cal.getTimeInMillis() <= currentTime);

                    Util.ScheduleLocalNotification(context, data.CHANNEL_ID, data.CHANNEL_NAME, data.ID, data.ICON, data.TITLE, data.MSG, cal.getTimeInMillis(), data.INTERVAL, data.REPEAT);
                }
            }
        }
        else {
            // Any other action is taken as a fired alarm; ID is the alarm request id, already
            // raised by DEFAULT_ALARM_REQUEST.
            int id = intent.getExtras().getInt("ID");
            if (id <= 0) {
                return;
            }

            String channelId = intent.getExtras().getString("CHANNEL_ID");
            String channelName = intent.getExtras().getString("CHANNEL_NAME");
            String icon = intent.getExtras().getString("ICON");
            String title = intent.getExtras().getString("TITLE");
            String msg = intent.getExtras().getString("MSG");
            int interval = intent.getExtras().getInt("INTERVAL");
            boolean repeat = intent.getExtras().getBoolean("REPEAT");
            long targetTimeMills = intent.getExtras().getLong("TARGET_TIME_MILLS");

            if (targetTimeMills > 0) {
                if (repeat == true) {
                    // The next time counts from the scheduled target, not from now, so late
                    // delivery doesn't shift later repeats.
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(targetTimeMills);
                    cal.add(Calendar.SECOND, interval);

                    Util.ScheduleLocalNotification(context, channelId, channelName, id, icon, title, msg, cal.getTimeInMillis(), interval, repeat);
                }

                if (Util.IsForegroundApp(context, context.getPackageName()) == false) {
                    // Alarm id 1005 (Unity id 5) becomes notice id 2005, the same id
                    // SetNotification with id 5 uses, so both address one notification.
                    Util.SetNotification(context, channelId, channelName, (id-Util.DEFAULT_ALARM_REQUEST) + Util.DEFAULT_NOTICE_REQUEST, icon, title, msg);
                }
            }
        }
    }
}
