package com.google.android.gms.ads.mediation.customevent;

/**
 * Stand-in for the Google Mobile Ads SDK's interstitial listener, which is not here: the mediation
 * SDK hands one in with each interstitial request.
 */
public interface CustomEventInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClicked();

    void onAdLeftApplication();

    void onAdClosed();
}
