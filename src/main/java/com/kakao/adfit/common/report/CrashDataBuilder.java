/*
 * Builds a CrashData record that describes a throwable together with a snapshot of the app, device
 * and environment at the moment of the call. Callers set the service name, referer and custom data
 * first, because createCrashData reads those fields while it fills the record. The referer decides
 * whether host fields are added and whether a trace can be tagged as a web view error. Each value
 * is stored under its ReportField key, mostly as a preformatted string, and private helpers supply
 * the network type, referer host and error key.
 */
package com.kakao.adfit.common.report;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.kakao.adfit.common.mobilereport.ReportLibrary;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class CrashDataBuilder {
    /**
     * Source of every system-service, resource and package lookup made while a report is built.
     */
    private final Context context;
    /**
     * Reported as the app start date, formatted by format3339(false) as an RFC 3339 date-time.
     */
    private final Time appStartTime;
    /**
     * Optional URL. When set, its host is reported, and web view frames in a trace can decide the
     * error key.
     */
    private String referer = null;
    private String service = null;
    /**
     * Serialized to a JSON string and sent only when it holds at least one entry.
     */
    private Map<String, String> customData = null;

    public CrashDataBuilder(Context context, Time startTime) {
        this.context = context;
        this.appStartTime = startTime;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getService() {
        return this.service;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setCustomData(Map<String, String> customData) {
        this.customData = customData;
    }

    /**
     * Returns null when the given throwable's trace does not mention the library's own package
     * prefix, so crashes from other code produce no report. With a null throwable, the trace check
     * and error fields are skipped and a report with only device data is built. Any failure while
     * collecting is logged, and the record filled so far is returned, so later fields can be
     * missing.
     */
    public CrashData createCrashData(Throwable ex) {
        final CrashData crashInfo = new CrashData();
        try {

            crashInfo.put(ReportField.SERVICE, service);
            crashInfo.put(ReportField.__REPORT_LIB_VERSION, ReportLibrary.getInstance().getVersion());
            crashInfo.put(ReportField.__OS, "android");

            if (ex != null) {
                // stack trace
                final String stackTrace = getStackTraceString(ex);
                if (stackTrace == null || stackTrace.indexOf("com.kakao.adfit") == -1)
                    return null;

                // The key comes from classifyError. For example, a NullPointerException with no
                // referer set gives AND_JAVA_NULL_POINTER_ACCESS.
                final String key = classifyError(ex);
                crashInfo.put(ReportField.KEY, key);

                final String host = getRefererHost();
                // Both an empty host (no referer) and a null host (malformed referer) skip the
                // HOST and REFERER fields.
                if (!TextUtils.isEmpty(host)) {
                    crashInfo.put(ReportField.HOST, host);
                    crashInfo.put(ReportField.REFERER, referer);
                }

                crashInfo.put(ReportField.__STACK_TRACE, getStackTraceString(ex));
            }

            if (customData != null && customData.size() > 0) {
                crashInfo.put(ReportField.__USER_CUSTOM_DATA, new JSONObject(customData).toString());
            }

            // application id
            crashInfo.put(ReportField.__PACKAGE_NAME, "com.kakao.adfit.ads");

            // app start date
            crashInfo.put(ReportField.__APP_START_DATE, appStartTime.format3339(false));

            crashInfo.put(ReportField.__PHONE_MODEL_ID, android.os.Build.MODEL);

            // brand (ex : samsung)
            crashInfo.put(ReportField.__BRAND, android.os.Build.BRAND);

            crashInfo.put(ReportField.__SDK_VERSION, android.os.Build.VERSION.RELEASE);

            crashInfo.put(ReportField.__CPU_ABI, android.os.Build.CPU_ABI);
            // CPU_ABI2 exists only from API level 8, so older devices leave this field out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                crashInfo.put(ReportField.__CPU_ABI2, android.os.Build.CPU_ABI2);
            }

            // build (ex : x.x.x.RB2)
            crashInfo.put(ReportField.__DISPLAY, android.os.Build.DISPLAY);

            // ui orientation (ex : Portrait)
            if (context.getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Any orientation other than portrait, including an undefined one, is reported as
                // Landscape.
                crashInfo.put(ReportField.__UI_ORIENTATION, "Portrait");
            } else {
                crashInfo.put(ReportField.__UI_ORIENTATION, "Landscape");
            }

            // memory state
            crashInfo.put(ReportField.__FREE_RAM_PERCENT, String.format("%.1f%%", MemoryInfo.getFreeRamPercent(context)));
            // Values from MemoryInfo and StorageInfo are printed with one decimal place and a
            // fixed unit label: MB for RAM and GB for storage.
            crashInfo.put(ReportField.__FREE_RAM_SIZE, String.format("%.1f MB", MemoryInfo.getFreeRamSize(context)));
            crashInfo.put(ReportField.__TOTAL_RAM_SIZE, String.format("%.1f MB", MemoryInfo.getTotalRamSize()));
            crashInfo.put(ReportField.__FREE_SPACE_PERCENT, String.format("%.1f%%", StorageInfo.getFreeSpacePercent()));
            crashInfo.put(ReportField.__FREE_SPACE_SIZE, String.format("%.1f GB", StorageInfo.getFreeSpaceSize()));
            crashInfo.put(ReportField.__TOTAL_SPACE_SIZE, String.format("%.1f GB", StorageInfo.getTotalSpaceSize()));

            // crash date
            final Time currentTime = new Time();
            currentTime.setToNow();
            // The crash time is taken now, when the record is built, in the same RFC 3339 format
            // as the start date.
            crashInfo.put(ReportField.__APP_CRASH_DATE, currentTime.format3339(false));

            // identifyer for installation
            crashInfo.put(ReportField.__INSTALLATION_ID, Installation.getId(context));

            // device features (ex : [android.hardware.sensor.orientation, android.hardware.wifi])
            crashInfo.put(ReportField.__DEVICE_FEATURES, DeviceFeatures.get(context));

            // environment
            crashInfo.put(ReportField.__ENVIRONMENT, ReflectionCollector.collect(Environment.class));

            // application version name
            crashInfo.put(ReportField.__APP_VERSION_NAME, "3.0.11");

            // connected network (ex : Wifi)
            String connected = getNetworkType();
            crashInfo.put(ReportField.__NETWORK, connected);

            // application versioin code
            crashInfo.put(ReportField.__APP_VERSION_CODE, "1");

            // battery status
            String batteryStatus = "N/A";
            final IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // A null receiver only reads the sticky battery broadcast and registers nothing, so
            // there is nothing to unregister.
            final Intent intent = context.registerReceiver(null, filter);

            final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // Both extras default to -1, which leaves the status as N/A. For example, level 45 of
            // scale 100 gives "45.0%".
            if (level != -1 && scale != -1) {
                batteryStatus = String.format("%.1f%%", level / (float) scale * 100.0f);
            }
            crashInfo.put(ReportField.__BATTERY_STATUS, batteryStatus);

            // plugged in
            final String plugged;
            final IntentFilter pluggedFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // The sticky battery intent is read a second time, here for the plug state.
            final Intent pluggedIntent = context.registerReceiver(null, pluggedFilter);
            final int pluggedStatus = pluggedIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // Only AC or USB power counts as plugged in. Any other value, including the -1
            // default, reports No.
            if (pluggedStatus == BatteryManager.BATTERY_PLUGGED_AC || pluggedStatus == BatteryManager.BATTERY_PLUGGED_USB) {
                plugged = "Yes";
            } else {
                plugged = "No";
            }
            crashInfo.put(ReportField.__PLUGGED_IN, plugged);

            // debugger connected
            final String debuggerConnected;
            if (Debug.isDebuggerConnected()) {
                debuggerConnected = "Yes";
            } else {
                debuggerConnected = "No";
            }
            crashInfo.put(ReportField.__DEBUGGER_ATTACHED, debuggerConnected);

            // report locale
            crashInfo.put(ReportField.__REPORT_LOCALE, context.getApplicationContext().getResources().getConfiguration().locale.getDisplayName());

            // time zone
            crashInfo.put(ReportField.__TIME_ZONE, getTimeZoneName());

            // ui metrics
            final DisplayMetrics metrics = new DisplayMetrics();
            // Width and height are the default display's pixel size.
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final Display display = windowManager.getDefaultDisplay();

            display.getMetrics(metrics);
            crashInfo.put(ReportField.__SCREEN_WIDTH, Integer.toString(metrics.widthPixels));
            crashInfo.put(ReportField.__SCREEN_HEIGHT, Integer.toString(metrics.heightPixels));

            // screen brightness
            final ContentResolver resolver = context.getContentResolver();
            final int screenBrightnessInt = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, -1);
            // Brightness is scaled against 256, so a setting of 128 gives "50.0%".
            final float screenBrightness = (float) (screenBrightnessInt / 256.0 * 100.0);
            crashInfo.put(ReportField.__SCREEN_BRIGHTNESS, String.format("%.1f%%", screenBrightness));

            // uptime
            final long uptimeMills = SystemClock.elapsedRealtime();

            // Each unit is taken modulo the next larger one, and days wrap after 365. For example,
            // 90,061,000 ms gives "01 days 01:01".
            final long mins = (uptimeMills / (1000 * 60)) % 60;
            final long hours = (uptimeMills / (1000 * 60 * 60)) % 24;
            final long days = (uptimeMills / (1000 * 60 * 60 * 24)) % 365;

            crashInfo.put(ReportField.__UPTIME, String.format("%02d days %02d:%02d", days, hours, mins));

            // currency
            final NumberFormat formatter = NumberFormat.getCurrencyInstance();
            final Currency currency = formatter.getCurrency();
            // The symbol is the currency of the default locale, as used by the currency formatter.
            crashInfo.put(ReportField.__CURRENCY, currency.getSymbol());

            // sensor
            final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // Only the presence of a proximity sensor is checked, not whether it is in use.
            if (sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null) {
                crashInfo.put(ReportField.__PROXIMITY_SENSOR_ENABLED, "Yes");
            } else {
                crashInfo.put(ReportField.__PROXIMITY_SENSOR_ENABLED, "No");
            }

            // 로그 데이터 추가
            crashInfo.put(ReportField.__CUSTOM_LOG_DATA, CustomLog.getLogData());

            // 애드핏 패키지명
            crashInfo.put(ReportField.ADFIT_PACKAGE_NAME, context.getPackageName());
            // 애드핏 버전명
            String adfitVersionName = PackageInfoUtil.getVersionName(context);
            // A null version name from PackageInfoUtil is sent as "not set" instead of being left
            // out. This differs from __APP_VERSION_NAME, which is a fixed string.
            if (adfitVersionName == null) adfitVersionName = "not set";
            crashInfo.put(ReportField.ADFIT_APP_VERSION_NAME, adfitVersionName);

        } catch (final Throwable ex1) {
            // Catching Throwable means building the report never throws; the partial record is
            // still returned below.
            Log.e("MobileReportLib", "[createCrashData] " + ex1.getMessage());
        }

        return crashInfo;
    }

    /**
     * Returns a descriptive string at the first missing piece instead of null. A connected network
     * whose type name is exactly MOBILE gives mobile, and every other connected type is reported
     * as wifi.
     */
    private String getNetworkType() {
        String connected = "Not connected";
        if (context == null) {
            connected = "Context was not given";
        } else {
            final ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conManager == null) {
                connected = "Couldn't get the connection manager";
            } else {
                final NetworkInfo activeNetwork = conManager.getActiveNetworkInfo();
                if (activeNetwork == null || !activeNetwork.isConnected()) {
                    connected = "No network activated";
                } else {
                    connected = activeNetwork.getTypeName().equals("MOBILE") ? "mobile" : "wifi";
                }
            }
        }
        return connected;
    }

    /**
     * Returns an empty string when no referer is set and null when the referer cannot be parsed as
     * a URL. Otherwise it returns the URL's host part.
     */
    private String getRefererHost() {
        if (referer == null) {
            return "";
        }
        String host = null;
        try {
            host = new URL(referer).getHost();
        } catch (MalformedURLException e) {
            Log.d("MobileReportLib", "[getHost] " + e.getLocalizedMessage());
        }
        return host;
    }

    /**
     * The web view key is possible only when a referer is set and any frame's class name contains
     * webkit or webview, ignoring case. Otherwise the exception type decides. NullPointerException
     * and OutOfMemoryError, subclasses included through instanceof, get their own keys, and
     * everything else becomes AND_JAVA_GENERAL_ERROR.
     */
    private String classifyError(Throwable ex) {
        final String key;
        if (referer != null) {
            final StackTraceElement[] stackTrace = ex.getStackTrace();
            String tmpKey = null;
            for (StackTraceElement elem : stackTrace) {
                if (elem.getClassName().toLowerCase().contains("webkit") || elem.getClassName().toLowerCase().contains("webview")) {
                    tmpKey = "AND_JAVA_WEBVIEW_ERROR";
                    break;
                }
            }
            key = tmpKey;
        } else {
            key = null;
        }

        if (key == null) {
            if (ex instanceof NullPointerException) {
                return "AND_JAVA_NULL_POINTER_ACCESS";
            } else if (ex instanceof OutOfMemoryError) {
                return "AND_JAVA_OUT_OF_MEMORY";
            } else {
                return "AND_JAVA_GENERAL_ERROR";
            }
        } else {
            return key;
        }
    }

    /**
     * Drops null and empty entries and ends each kept line with a newline. For example, {"a", "",
     * "b"} gives "a\nb\n".
     */
    public String joinLines(String[] lines) {
        StringWriter sw = new StringWriter();
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                sw.write(line);
                sw.append('\n');
            }
        }
        return sw.toString();
    }

    /**
     * Returns the printed trace of the throwable, which already includes each cause in turn.
     */
    private static String getStackTraceString(Throwable tr) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.close();
        return sw.toString();
    }

    public String getAppVersionName() {
        return PackageInfoUtil.getVersionName(context);
    }

    public String getAppVersionCode() {
        // The version code is rendered as a plain decimal string.
        return String.format("%d", PackageInfoUtil.getVersionCode(context));
    }

    public String getInstallationId() {
        return Installation.getId(context);
    }

    public String getTimeZoneName() {
        // The default zone is looked up again by its ID and named in its long, standard-time form
        // for the default locale.
        final TimeZone timeZone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
        return timeZone.getDisplayName();
    }

}
