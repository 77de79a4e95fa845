package com.mopub.common.privacy;

import android.util.Log;

/**
 * Stand-in for the MoPub SDK's consent manager, which is not here: it logs the consent given.
 */
public class PersonalInfoManager {
    /**
     * Only logs; MoPub records the consent.
     */
    public void grantConsent() {
        Log.d("MoPub", "grantConsent");
    }

    public void revokeConsent() {
        Log.d("MoPub", "revokeConsent");
    }
}
