/*
 * Passes MoPub interstitial lifecycle callbacks to a Google custom-event interstitial listener.
 * Each event is logged through ADXLogUtil, and the forward is skipped when the listener is null.
 */
package com.google.ads.mediation.mopub;

import com.adxcorp.util.ADXLogUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.mopub.mobileads.MoPubErrorCode;

public class MoPubInterstitialEventForwarder implements com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener {
    private CustomEventInterstitialListener mInterstitialListener;

    public MoPubInterstitialEventForwarder(CustomEventInterstitialListener listener) {
        mInterstitialListener = listener;
    }

    @Override
    public void onInterstitialLoaded(com.mopub.mobileads.MoPubInterstitial interstitial) {
        ADXLogUtil.logEvent("MoPub", "Interstitial", "Success");

        if (mInterstitialListener != null) {
            mInterstitialListener.onAdLoaded();
        }
    }

    @Override
    public void onInterstitialFailed(com.mopub.mobileads.MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        ADXLogUtil.logEvent("MoPub", "Interstitial", "Failure, " + errorCode);

        // All MoPub failure codes collapse to NO_FILL. The original code is kept only in the log
        // entry.
        if (mInterstitialListener != null) {
            mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    @Override
    public void onInterstitialShown(com.mopub.mobileads.MoPubInterstitial interstitial) {
        ADXLogUtil.logEvent("MoPub", "Interstitial", "Impression");

        // The MoPub shown event is what the mediation layer sees as the ad opening, and it is
        // logged as an impression.
        if (mInterstitialListener != null) {
            mInterstitialListener.onAdOpened();
        }
    }

    @Override
    public void onInterstitialClicked(com.mopub.mobileads.MoPubInterstitial interstitial) {
        ADXLogUtil.logEvent("MoPub", "Interstitial", "Click");

        if (mInterstitialListener != null) {
            // A click is reported twice: once as a click and once as leaving the application.
            mInterstitialListener.onAdClicked();
            mInterstitialListener.onAdLeftApplication();
        }
    }

    @Override
    public void onInterstitialDismissed(com.mopub.mobileads.MoPubInterstitial interstitial) {
        ADXLogUtil.logEvent("MoPub", "Interstitial", "Closed");

        // Dismissal maps to onAdClosed, the counterpart of the onAdOpened sent when the ad was
        // shown.
        if (mInterstitialListener != null) {
            mInterstitialListener.onAdClosed();
        }
    }
}
