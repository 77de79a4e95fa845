/*
 * Relays Cauly interstitial callbacks to the mediation interstitial listener and logs each event.
 * A load is reported as success only for chargeable ads, and failures are mapped from SDK status
 * codes to mediation error codes. Close events become closed calls, and leave events become
 * clicked plus left-application calls.
 */
package com.google.ads.mediation.cauly;

import com.adxcorp.util.ADXLogUtil;
import com.fsn.cauly.CaulyInterstitialAd;
import com.fsn.cauly.CaulyInterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public class CaulyInterstitialEventForwarder implements CaulyInterstitialAdListener {
    /**
     * This may be null: every callback checks it before forwarding, but logging still happens
     * either way.
     */
    private CustomEventInterstitialListener mInterstitialListener;

    public CaulyInterstitialEventForwarder(CustomEventInterstitialListener interstitialListener) {
        mInterstitialListener = interstitialListener;
    }

    @Override
    public void onReceiveInterstitialAd(CaulyInterstitialAd ad, boolean isChargeableAd) {
        // A non-chargeable ad is reported as no fill even though the SDK called back with a
        // received ad.
        if (isChargeableAd) {
            ADXLogUtil.logEvent("Cauly", "Interstitial", "Success");
        } else {
            ADXLogUtil.logEvent("Cauly", "Interstitial", "Failure, isChargeableAd == false");
        }
        if (mInterstitialListener != null) {
            if (isChargeableAd) {
                mInterstitialListener.onAdLoaded();
            } else {
                mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }
    }

    @Override
    public void onFailedToReceiveInterstitialAd(CaulyInterstitialAd ad, int statusCode, String description) {
        // Same mapping as the banner forwarder: -200 or 200 become NO_FILL, 400 becomes
        // INVALID_REQUEST, and any other code becomes INTERNAL_ERROR. For example, 400 logs
        // "Failure, 400(description)".
        ADXLogUtil.logEvent("Cauly", "Interstitial", "Failure, " +
                statusCode + (statusCode == -200 || statusCode == 200 ? " (NO FILL)" : "(" + description + ")"));
        if (mInterstitialListener != null) {
            if (statusCode == -200 || statusCode == 200) {
                mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            } else if (statusCode == 400) {
                mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            } else {
                mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
        }
    }

    @Override
    public void onClosedInterstitialAd(CaulyInterstitialAd ad) {
        ADXLogUtil.logEvent("Cauly", "Interstitial", "Closed");
        if (mInterstitialListener != null) {
            mInterstitialListener.onAdClosed();
        }
    }

    @Override
    public void onLeaveInterstitialAd(CaulyInterstitialAd ad) {
        ADXLogUtil.logEvent("Cauly", "Interstitial", "Click");
        if (mInterstitialListener != null) {
            mInterstitialListener.onAdClicked();
            mInterstitialListener.onAdLeftApplication();
        }
    }
}
