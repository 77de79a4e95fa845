package com.fsn.cauly;

/**
 * Stand-in for the Cauly SDK's native ad listener, which is not here.
 */
public interface CaulyCustomAdListener {
    void onLoadedAd(boolean isChargeableAd);

    void onFailedAd(int statusCode, String description);

    void onClikedAd();

    void onShowedAd();
}
