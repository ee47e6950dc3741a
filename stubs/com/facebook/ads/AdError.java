/*
 * Stand-in for the ad network's SDK (an ad service, not rebuilt here): there is no ad network,
 * so every load reports an error to its listener and no ad is ever loaded or shown.
 */
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
