/*
 * Requests and shows a Cauly interstitial for a mediation custom event. requestInterstitialAd
 * reads the app code from the JSON server parameter and configures a CaulyInterstitialAd. It
 * attaches a CaulyInterstitialEventForwarder that relays the SDK's events, then starts loading.
 * showInterstitial displays the ad once the SDK allows it, and onDestroy cancels it.
 */
package com.google.ads.mediation.cauly;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.adxcorp.util.ADXLogUtil;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyInterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import org.json.JSONObject;

public class CaulyInterstitial implements CustomEventInterstitial {
    private static final String APP_CODE = "app_code";
    /**
     * Set by requestInterstitialAd and cleared by onDestroy, so showInterstitial does nothing
     * before a request or after destruction.
     */
    private CaulyInterstitialAd mCaulyInterstitialAd;

    @Override
    public void requestInterstitialAd(Context context, final CustomEventInterstitialListener listener,
                                      String serverParameter, MediationAdRequest request, Bundle extras) {
        ADXLogUtil.logEvent("Cauly", "Interstitial", "Load");

        String appCode;
        // A server parameter that is not JSON or lacks app_code fails the request at once with an
        // invalid-request error.
        try {
            JSONObject jsonObject = new JSONObject(serverParameter);
            appCode = jsonObject.getString(APP_CODE);
        } catch (Exception e) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
        CaulyAdInfo adInfo = new CaulyAdInfoBuilder(appCode).build();

        mCaulyInterstitialAd = new CaulyInterstitialAd();
        mCaulyInterstitialAd.setAdInfo(adInfo);
        mCaulyInterstitialAd.setInterstialAdListener(new CaulyInterstitialEventForwarder(listener));
        // The context must be an Activity; any other Context makes this cast throw.
        mCaulyInterstitialAd.requestInterstitialAd((Activity)context);
    }

    @Override
    public void showInterstitial() {
        // Showing is skipped silently when nothing was requested or when the SDK reports the ad
        // cannot be shown yet.
        if (mCaulyInterstitialAd != null && mCaulyInterstitialAd.canShow()) {
            mCaulyInterstitialAd.show();
        }
    }

    @Override
    public void onDestroy() {
        if (mCaulyInterstitialAd != null) {
            mCaulyInterstitialAd.cancel();
            mCaulyInterstitialAd = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
