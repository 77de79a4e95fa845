/*
 * Loads a MoPub banner for a Google Mobile Ads custom-event banner request. requestBannerAd reads
 * the ad unit id from a JSON server parameter and starts MoPub SDK initialization if it has not
 * run yet. It then creates a MoPubView, and a MoPubBannerEventForwarder passes that view's events
 * on to the mediation listener. The view is kept in a field so that onDestroy can release it.
 */
package com.google.ads.mediation.mopub;

import android.content.Context;
import android.os.Bundle;

import com.adxcorp.gdpr.ADXGDPR;
import com.adxcorp.util.ADXLogUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubView;

import org.json.JSONObject;

public class MoPubBanner implements CustomEventBanner {
    private static final String ADUNIT_ID = "adunit_id";

    private MoPubView mMoPubView;

    @Override
    public void requestBannerAd(final Context context, CustomEventBannerListener listener, String serverParameter,
                                AdSize adSize, MediationAdRequest mediationAdRequest, Bundle bundle) {
        ADXLogUtil.logEvent("MoPub", "Banner", "Load");

        String unitId;

        // The server parameter must be a JSON object that holds the unit id, e.g.
        // {"adunit_id":"abc"}. If the text cannot be parsed or the key is missing, the request is
        // reported as invalid and nothing loads.
        try {
            JSONObject jsonObject = new JSONObject(serverParameter);
            unitId = jsonObject.getString(ADUNIT_ID);
        } catch (Exception e) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        try {
            // Initialization is only started here and is not awaited, so the load below runs at
            // once. Any exception from the attempt is caught, so loading still goes ahead.
            if (!MoPub.isSdkInitialized()) {
                SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(unitId).build();

                MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();

                        // Consent is revoked only when the stored result equals the ordinal of the
                        // Denied state. Every other result grants consent.
                        if (ADXGDPR.getResultGDPR(context) == ADXGDPR.ADXConsentState.ADXConsentStateDenied.ordinal()) {
                            personalInfoManager.revokeConsent();
                        } else {
                            personalInfoManager.grantConsent();
                        }
                    }
                });
            }
        } catch (Exception e) {
        }

        mMoPubView = new MoPubView(context);
        mMoPubView.setAdUnitId(unitId);
        mMoPubView.setBannerAdListener(new MoPubBannerEventForwarder(listener));
        mMoPubView.loadAd();
    }

    @Override
    public void onDestroy() {
        // Clearing the field makes a second onDestroy call a no-op.
        if (mMoPubView != null) {
            mMoPubView.destroy();
            mMoPubView = null;
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
