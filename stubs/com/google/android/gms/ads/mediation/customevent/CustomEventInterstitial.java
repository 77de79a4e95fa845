package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;

/**
 * Stand-in for the Google Mobile Ads SDK's interstitial custom event, which is not here: what the
 * mediation SDK calls on an interstitial adapter.
 */
public interface CustomEventInterstitial {
    void requestInterstitialAd(Context context, CustomEventInterstitialListener listener,
                               String serverParameter, MediationAdRequest request, Bundle extras);

    void showInterstitial();

    void onDestroy();

    void onPause();

    void onResume();
}
