// Stand-in for the ad SDK (com.facebook.ads), which is not served here: no network, no real ads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends StandInAd {
    private View registered;

    public NativeAd(Context context, String placementId) {
    }

    public LoadConfig<NativeAdListener> buildLoadAdConfig() {
        return new LoadConfig<>();
    }

    public void loadAd(LoadConfig<NativeAdListener> config) {
        load(config.listener);
    }

    public String getAdvertiserName() {
        return "Sample advertiser";
    }

    public String getAdBodyText() {
        return "A sample ad from the ad stand-in.";
    }

    public String getAdCallToAction() {
        return "Learn more";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /**
     * Only marks the clickable views clickable and ignores both media views; the real SDK wires
     * clicks to the ad.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView, List<View> clickableViews) {
        registered = view;
        for (View clickable : clickableViews) {
            clickable.setClickable(true);
        }
    }

    public void unregisterView() {
        registered = null;
    }

    @Override
    public void destroy() {
        unregisterView();
        super.destroy();
    }
}
