/*
 * Fakes a MoPub banner: loadAd answers at once from MoPub.setFill instead of loading over the
 * network as the real SDK does.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.mopub.common.MoPub;

/**
 * Stand-in for the MoPub SDK's banner view, which is not here and has no network: a load answers
 * as MoPub.setFill said.
 */
public class MoPubView extends FrameLayout {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.d("MoPub", "loadAd " + adUnitId);
        if (MoPub.hasFill()) {
            listener.onBannerLoaded(this);
        } else {
            listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
        }
    }

    public void destroy() {
        Log.d("MoPub", "destroy banner " + adUnitId);
    }
}
