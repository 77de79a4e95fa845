package com.fsn.cauly;

/**
 * Stand-in for the Cauly SDK's builder of interstitial ad settings, which is not here.
 */
public class CaulyAdInfoBuilder {
    private final String appCode;

    public CaulyAdInfoBuilder(String appCode) {
        this.appCode = appCode;
    }

    public CaulyAdInfo build() {
        return new CaulyAdInfo(appCode);
    }
}
