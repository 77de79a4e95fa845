package com.adxcorp.gdpr;

import android.content.Context;

/**
 * Stand-in for the ADX mediation library's consent store, which is not here: it reads the consent
 * state saved on the device, preference file "ADXGDPR", key "ConsentState" (an ordinal).
 */
public class ADXGDPR {
    public enum ADXConsentState {
        ADXConsentStateUnknown,
        ADXConsentStateDenied
    }

    public static int getResultGDPR(Context context) {
        return context.getSharedPreferences("ADXGDPR", Context.MODE_PRIVATE)
                .getInt("ConsentState", ADXConsentState.ADXConsentStateUnknown.ordinal());
    }
}
