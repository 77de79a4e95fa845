/*
 * Requests a banner ad from the Cauly SDK on behalf of a mediation custom event. requestBannerAd
 * reads the app code from the server parameter and configures a CaulyCustomAd with native ad info.
 * It then attaches a CaulyBannerEventForwarder, which turns the loaded ad data into a view and
 * reports the outcome to the mediation listener.
 */
package com.google.ads.mediation.cauly;

import android.content.Context;
import android.os.Bundle;

import com.adxcorp.util.ADXLogUtil;
import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyCustomAd;
import com.fsn.cauly.CaulyNativeAdInfoBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import org.json.JSONObject;

public class CaulyBanner implements CustomEventBanner {
    private static final String APP_CODE = "app_code";
    /**
     * Each new request replaces this, and onDestroy clears it.
     */
    private CaulyCustomAd mCaulyCustomAd;

    @Override
    public void requestBannerAd(Context context, final CustomEventBannerListener listener,
                                String serverParameter, AdSize size, MediationAdRequest request,
                                Bundle extras) {
        ADXLogUtil.logEvent("Cauly", "Banner", "Load");

        String appCode;
        // The server parameter must be a JSON object such as {"app_code":"abc"}. Malformed JSON or
        // a missing key ends the request with an invalid-request error before any SDK object is
        // created.
        try {
            JSONObject jsonObject = new JSONObject(serverParameter);
            appCode = jsonObject.getString(APP_CODE);
        } catch (Exception e) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }
        CaulyAdInfo adInfo = new CaulyNativeAdInfoBuilder(appCode).build();

        mCaulyCustomAd = new CaulyCustomAd(context);
        // The forwarder gets this same CaulyCustomAd so it can read the ads list and context after
        // loading finishes.
        mCaulyCustomAd.setCustomAdListener(new CaulyBannerEventForwarder(listener, mCaulyCustomAd, appCode));
        mCaulyCustomAd.setAdInfo(adInfo);
        // Cauly banner size code and ad type code
        mCaulyCustomAd.requestAdData(4, 1);
    }

    @Override
    public void onDestroy() {
        if (mCaulyCustomAd != null) {
            mCaulyCustomAd = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

}
