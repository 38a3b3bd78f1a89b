package com.dalritia.unified;

import android.content.Context;

/**
 * The app's interstitial helper. No ad network is part of this build, so no interstitial is ever loaded:
 * displayInterstitial goes straight on to the listener, as it does on a device when no ad is ready.
 */
public class GalaxyAdsUtils {
    private final Context context;

    public GalaxyAdsUtils(Context context) {
        this.context = context;
    }

    public void displayInterstitial(OnAdCloseListener listener) {
        if (listener != null) {
            listener.passActivity();
        }
    }

    public boolean isConsentGiven() {
        return ConsentPreference.getInstance(context).isConsentGiven();
    }
}
