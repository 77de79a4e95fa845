package com.kakao.adfit.common.report;

/**
 * The log text kept for crash reports.
 */
public class CustomLog {
    /**
     * Only touched under the class lock, so a read never sees a half-done append.
     */
    private static final StringBuilder LOG_DATA = new StringBuilder();

    public static synchronized String getLogData() {
        return LOG_DATA.toString();
    }
}
