/*
 * Fakes a MoPub interstitial: load answers at once from MoPub.setFill with no network, unlike the
 * real SDK's asynchronous load, and the activity is ignored.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

import com.mopub.common.MoPub;

/**
 * Stand-in for the MoPub SDK's interstitial, which is not here and has no network: a load answers
 * as MoPub.setFill said, and show reports it shown.
 */
public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        Log.d("MoPub", "load interstitial " + adUnitId);
        if (MoPub.hasFill()) {
            ready = true;
            listener.onInterstitialLoaded(this);
        } else {
            listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        listener.onInterstitialShown(this);
    }

    public void destroy() {
        Log.d("MoPub", "destroy interstitial " + adUnitId);
        ready = false;
    }
}
