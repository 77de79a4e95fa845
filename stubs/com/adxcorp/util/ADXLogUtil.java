package com.adxcorp.util;

import android.util.Log;

/**
 * Stand-in for the ADX mediation library's event log, which is not here: it logs each event.
 */
public class ADXLogUtil {
    public static void logEvent(String network, String format, String event) {
        Log.d("ADXLogUtil", network + " " + format + ": " + event);
    }
}
