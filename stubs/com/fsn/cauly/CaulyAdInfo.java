package com.fsn.cauly;

/**
 * Stand-in for the Cauly SDK's ad settings, which are not here: the app code an ad is asked for.
 */
public class CaulyAdInfo {
    final String appCode;

    CaulyAdInfo(String appCode) {
        this.appCode = appCode;
    }
}
