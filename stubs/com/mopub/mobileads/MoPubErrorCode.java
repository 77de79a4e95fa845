package com.mopub.mobileads;

/**
 * Stand-in for the MoPub SDK's error codes, which are not here.
 */
public enum MoPubErrorCode {
    NO_FILL
}
