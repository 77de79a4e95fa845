package com.kakao.adfit.common.report;

import android.os.Environment;

import java.io.File;

/**
 * Space on the data partition, in GB.
 */
public class StorageInfo {
    private static final float GB = 1024.0f * 1024.0f * 1024.0f;

    public static float getFreeSpacePercent() {
        final File data = Environment.getDataDirectory();
        return data.getUsableSpace() * 100.0f / data.getTotalSpace();
    }

    public static float getFreeSpaceSize() {
        return Environment.getDataDirectory().getUsableSpace() / GB;
    }

    public static float getTotalSpaceSize() {
        return Environment.getDataDirectory().getTotalSpace() / GB;
    }
}
