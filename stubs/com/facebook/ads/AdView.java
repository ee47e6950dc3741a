/*
 * Stand-in for the ad network's SDK (an ad service, not rebuilt here): there is no ad network,
 * so every load reports an error to its listener and no ad is ever loaded or shown.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * An empty banner container: with nothing loaded into it, it takes no room.
 */
public class AdView extends RelativeLayout implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError("No ad network"));
        }
    }
}
