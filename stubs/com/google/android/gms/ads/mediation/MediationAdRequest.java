package com.google.android.gms.ads.mediation;

/**
 * Stand-in for the Google Mobile Ads SDK's MediationAdRequest, which is not here: the request that
 * the mediation SDK hands in.
 */
public interface MediationAdRequest {
}
