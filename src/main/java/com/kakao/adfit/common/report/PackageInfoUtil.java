package com.kakao.adfit.common.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version, from the package manager.
 */
public class PackageInfoUtil {
    /**
     * Null when the version name is not set or the package can't be read.
     */
    public static String getVersionName(Context context) {
        final PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    /**
     * 0 when the package can't be read.
     */
    public static int getVersionCode(Context context) {
        final PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Null when the package manager doesn't find the app's own package; both getters then return
     * their default.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
