package com.google.ads.mediation.mopub;

public class BuildConfig {
    public static String VERSION_NAME = "5.13.1.0";
}
