/*
 * Loads and shows a MoPub interstitial for a Google Mobile Ads custom-event interstitial request.
 * requestInterstitialAd parses the ad unit id, starts MoPub SDK initialization when needed, and
 * builds the MoPub interstitial. A MoPubInterstitialEventForwarder passes that interstitial's
 * callbacks to the mediation listener. showInterstitial and onDestroy act on the instance stored
 * by the last request, so they do nothing before a request has created one.
 */
package com.google.ads.mediation.mopub;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.adxcorp.gdpr.ADXGDPR;
import com.adxcorp.util.ADXLogUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;

import org.json.JSONObject;

public class MoPubInterstitial implements CustomEventInterstitial {
    private static final String ADUNIT_ID = "adunit_id";

    private com.mopub.mobileads.MoPubInterstitial mMoPubInterstitial;

    @Override
    public void requestInterstitialAd(final Context context, CustomEventInterstitialListener listener, String serverParameter,
                                      MediationAdRequest mediationAdRequest, Bundle bundle) {
        ADXLogUtil.logEvent("MoPub", "Interstitial", "Load");

        String unitId;

        // A server parameter such as {"adunit_id":"abc"} yields the unit id. Bad JSON or a missing
        // key fails the request as invalid.
        try {
            JSONObject jsonObject = new JSONObject(serverParameter);
            unitId = jsonObject.getString(ADUNIT_ID);
        } catch (Exception e) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        try {
            // Initialization is started but not awaited, and any exception from it is caught, so
            // the load below proceeds either way. The callback then sets MoPub consent, revoking
            // it only when the ADXGDPR result equals the Denied ordinal.
            if (!MoPub.isSdkInitialized()) {
                SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(unitId).build();

                MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();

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

        // This check runs after initialization, so a context that is not an Activity still starts
        // the SDK before the request fails as invalid. The MoPub interstitial has to be built from
        // an Activity.
        if (!(context instanceof Activity)) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        mMoPubInterstitial = new com.mopub.mobileads.MoPubInterstitial((Activity) context, unitId);
        mMoPubInterstitial.setInterstitialAdListener(new MoPubInterstitialEventForwarder(listener));
        mMoPubInterstitial.load();
    }

    @Override
    public void showInterstitial() {
        // Before the ad is ready this returns silently, with no listener callback.
        if (mMoPubInterstitial != null && mMoPubInterstitial.isReady()) {
            mMoPubInterstitial.show();
        }
    }

    @Override
    public void onDestroy() {
        if (mMoPubInterstitial != null) {
            // Nulling the field turns later show and destroy calls into no-ops.
            mMoPubInterstitial.destroy();
            mMoPubInterstitial = null;
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
