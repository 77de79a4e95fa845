package com.mopub.common;

/**
 * Stand-in for the MoPub SDK's start listener, which is not here.
 */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
