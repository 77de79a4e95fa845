package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdSize, which is not here: the banner size that the
 * mediation SDK hands in.
 */
public class AdSize {
}
