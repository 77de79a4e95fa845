/*
 * Passes MoPub banner view events on to a Google custom-event banner listener and logs each one
 * through ADXLogUtil. Collapse and expand events are ignored.
 */
package com.google.ads.mediation.mopub;

import com.adxcorp.util.ADXLogUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class MoPubBannerEventForwarder implements MoPubView.BannerAdListener {
    private CustomEventBannerListener mBannerListener;

    public MoPubBannerEventForwarder(CustomEventBannerListener listener) {
        mBannerListener = listener;
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        ADXLogUtil.logEvent("MoPub", "Banner", "Success");

        // The listener may be null, so in that case each forward is skipped instead of failing.
        if (mBannerListener != null) {
            mBannerListener.onAdLoaded(banner);
        }
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        // Every MoPub error becomes NO_FILL for the mediation layer. The specific error code
        // survives only in the log line.
        ADXLogUtil.logEvent("MoPub", "Banner", "Failure, " + errorCode);

        if (mBannerListener != null) {
            mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        ADXLogUtil.logEvent("MoPub", "Banner", "Click");

        // A single click is reported both as a click and as the user leaving the application.
        if (mBannerListener != null) {
            mBannerListener.onAdClicked();
            mBannerListener.onAdLeftApplication();
        }
    }
}
