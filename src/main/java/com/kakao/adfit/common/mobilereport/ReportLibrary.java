package com.kakao.adfit.common.mobilereport;

/**
 * The crash report library, one instance a process.
 */
public class ReportLibrary {
    /**
     * Returned by getVersion.
     */
    private static final String VERSION = "1.0.0";
    /**
     * Made once when the class loads; getInstance always returns it.
     */
    private static final ReportLibrary INSTANCE = new ReportLibrary();

    public static ReportLibrary getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return VERSION;
    }
}
