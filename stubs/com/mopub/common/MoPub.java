package com.mopub.common;

import android.content.Context;
import android.util.Log;

import com.mopub.common.privacy.PersonalInfoManager;

/**
 * Stand-in for the MoPub SDK's entry point, which is not here and has no network. Initialising
 * marks the SDK initialised and reports it finished; loads fill or not as setFill said.
 */
public class MoPub {
    private static boolean sInitialized;
    private static boolean sFill;
    private static final PersonalInfoManager sPersonalInfoManager = new PersonalInfoManager();

    /**
     * What the next banner and interstitial loads answer: an ad, or no fill.
     */
    public static void setFill(boolean fill) {
        sFill = fill;
    }

    public static boolean hasFill() {
        return sFill;
    }

    public static boolean isSdkInitialized() {
        return sInitialized;
    }

    /**
     * Here the listener is called before this returns, with the context ignored; MoPub finishes
     * initialising later.
     */
    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        Log.d("MoPub", "initializeSdk " + configuration.adUnitId);
        sInitialized = true;
        listener.onInitializationFinished();
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return sPersonalInfoManager;
    }
}
