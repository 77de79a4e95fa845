/*
 * Lists the names of the system features that the package manager reports, as one bracketed,
 * comma-separated string.
 */
package com.kakao.adfit.common.report;

import android.content.Context;
import android.content.pm.FeatureInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The names of the device's system features, e.g. [android.hardware.wifi, android.hardware.touchscreen].
 */
public class DeviceFeatures {
    public static String get(Context context) {
        final List<String> names = new ArrayList<>();
        // Entries without a name, such as the OpenGL ES version entry, are skipped below.
        final FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
        if (features != null) {
            for (FeatureInfo feature : features) {
                if (feature.name != null) {
                    names.add(feature.name);
                }
            }
        }
        // A null or empty array gives "[]".
        return names.toString();
    }
}
