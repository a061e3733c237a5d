// Stand-in for the ad SDK (com.facebook.ads), which is not served here: no network, no real ads.
package com.facebook.ads;

import android.content.Context;

/** show() displays nothing: the ad counts as displayed and at once dismissed. */
public class InterstitialAd extends StandInAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public LoadConfig<InterstitialAdListener> buildLoadAdConfig() {
        return new LoadConfig<>();
    }

    private InterstitialAdListener listener;

    public void loadAd(LoadConfig<InterstitialAdListener> config) {
        listener = config.listener;
        load(listener);
    }

    /**
     * Fires both callbacks at once; the real ad is dismissed only when the user closes it.
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
        return true;
    }
}
