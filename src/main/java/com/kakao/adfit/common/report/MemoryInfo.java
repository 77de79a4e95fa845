/*
 * Reports RAM in MB. Free RAM comes from ActivityManager's available memory, total RAM from the
 * MemTotal line of /proc/meminfo, and the percent is their ratio.
 */
package com.kakao.adfit.common.report;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device's memory, in MB.
 */
public class MemoryInfo {
    public static float getFreeRamPercent(Context context) {
        // For example, 2048 MB free of 8192 MB total gives 25.0.
        return getFreeRamSize(context) / getTotalRamSize() * 100.0f;
    }

    public static float getFreeRamSize(Context context) {
        final ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Bytes to MB, for example 1073741824 bytes gives 1024.0.
        return info.availMem / (1024.0f * 1024.0f);
    }

    /**
     * MemTotal of /proc/meminfo, which is in kB; 0 when it can't be read.
     */
    public static float getTotalRamSize() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Strips every non-digit, so "MemTotal:  8000000 kB" gives 8000000, and
                    // dividing by 1024 gives 7812.5 MB.
                    return Long.parseLong(line.replaceAll("\\D", "")) / 1024.0f;
                }
            }
        } catch (IOException | NumberFormatException e) {
            // falls through to 0
        }
        return 0;
    }
}
