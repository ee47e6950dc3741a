/*
 * Stand-in for the ad network's SDK (an ad service, not rebuilt here): there is no ad network,
 * so every load reports an error to its listener and no ad is ever loaded or shown.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError("No ad network"));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Shows nothing: no ad is ever loaded.
     */
    public boolean show() {
        return false;
    }
}
