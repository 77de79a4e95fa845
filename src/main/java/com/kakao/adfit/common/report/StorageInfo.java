/*
 * Reads the data partition through a new StatFs on each call and gives free space as a percent and
 * sizes in GB.
 */
package com.kakao.adfit.common.report;

import android.os.Environment;
import android.os.StatFs;

/**
 * Space on the data partition, in GB.
 */
public class StorageInfo {
    private static final float GB = 1024.0f * 1024.0f * 1024.0f;

    private static StatFs dataStats() {
        return new StatFs(Environment.getDataDirectory().getPath());
    }

    public static float getFreeSpacePercent() {
        final StatFs stats = dataStats();
        // Multiplying by 100.0f first makes the division a float one; for example, 250 available
        // of 1000 total gives 25.0.
        return stats.getAvailableBytes() * 100.0f / stats.getTotalBytes();
    }

    public static float getFreeSpaceSize() {
        // Bytes to GB: 1073741824 bytes gives 1.0.
        return dataStats().getAvailableBytes() / GB;
    }

    public static float getTotalSpaceSize() {
        return dataStats().getTotalBytes() / GB;
    }
}
