package com.fsn.cauly;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Cauly SDK's interstitial, which is not here and has no network: a request
 * answers as setFill said, or fails with -200 (no fill) when it was not set.
 */
public class CaulyInterstitialAd {
    private static Boolean sChargeable;

    private CaulyAdInfo adInfo;
    private CaulyInterstitialAdListener listener;
    private boolean loaded;

    /**
     * What the next requests answer: an ad, chargeable or not, or no fill for null.
     */
    public static void setFill(Boolean chargeable) {
        sChargeable = chargeable;
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setInterstialAdListener(CaulyInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void requestInterstitialAd(Activity activity) {
        Log.d("Cauly", "requestInterstitialAd " + adInfo.appCode);
        if (sChargeable == null) {
            listener.onFailedToReceiveInterstitialAd(this, -200, "no fill");
            return;
        }
        loaded = true;
        listener.onReceiveInterstitialAd(this, sChargeable);
    }

    public boolean canShow() {
        return loaded;
    }

    /**
     * Only logs here; Cauly displays the interstitial.
     */
    public void show() {
        Log.d("Cauly", "show interstitial");
    }

    public void cancel() {
        Log.d("Cauly", "cancel interstitial");
        loaded = false;
    }
}
