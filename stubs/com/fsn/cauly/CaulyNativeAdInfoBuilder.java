package com.fsn.cauly;

/**
 * Stand-in for the Cauly SDK's builder of native ad settings, which is not here.
 */
public class CaulyNativeAdInfoBuilder extends CaulyAdInfoBuilder {
    public CaulyNativeAdInfoBuilder(String appCode) {
        super(appCode);
    }
}
