/*
 * Stand-in for the ad network's SDK (an ad service, not rebuilt here): there is no ad network,
 * so every load reports an error to its listener and no ad is ever loaded or shown.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
