package com.fsn.cauly;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the Cauly SDK's native ad, which is not here and has no network: a request answers
 * with the ad list that setFill gave, or fails with -200 (no fill) when none was given.
 */
public class CaulyCustomAd {
    private static List<HashMap<String, Object>> sAds;
    private static boolean sChargeable;

    private final Context context;
    private CaulyCustomAdListener listener;
    private CaulyAdInfo adInfo;
    private List<HashMap<String, Object>> adsList;

    /**
     * What the next requests answer: the ads (maps with the keys of one ad) and whether they are
     * chargeable; null ads means no fill.
     */
    public static void setFill(List<HashMap<String, Object>> ads, boolean chargeable) {
        sAds = ads;
        sChargeable = chargeable;
    }

    public CaulyCustomAd(Context context) {
        this.context = context;
    }

    public void setCustomAdListener(CaulyCustomAdListener listener) {
        this.listener = listener;
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * The size and type codes are only logged, and the listener is answered before this returns.
     */
    public void requestAdData(int sizeCode, int typeCode) {
        Log.d("Cauly", "requestAdData " + adInfo.appCode + " " + sizeCode + " " + typeCode);
        if (sAds == null) {
            listener.onFailedAd(-200, "no fill");
            return;
        }
        adsList = sAds;
        listener.onLoadedAd(sChargeable);
    }

    public List<HashMap<String, Object>> getAdsList() {
        return adsList;
    }

    public Context getContext() {
        return context;
    }

    public String getOptoutUrl(String appCode, String adId) {
        return Uri.parse("https://optout.example.com/cauly").buildUpon()
                .appendQueryParameter("app_code", appCode)
                .appendQueryParameter("id", adId)
                .build().toString();
    }

    public void sendImpressInform(String adId) {
        Log.d("Cauly", "sendImpressInform " + adId);
    }
}
