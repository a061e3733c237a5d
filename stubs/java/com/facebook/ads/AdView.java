// Stand-in for the ad SDK (com.facebook.ads), which is not served here: no network, no real ads.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** A banner: a grey strip with the word "Ad", shown once loadAd() completes. */
public class AdView extends TextView implements Ad {
    private final StandInAd ad = new StandInAd() {
    };

    /**
     * placementId is ignored here; the SDK's AdView uses it to request its ad.
     */
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        setHeight((int) (size.height * context.getResources().getDisplayMetrics().density));
        setVisibility(INVISIBLE);
    }

    public void loadAd() {
        ad.load(() -> setVisibility(VISIBLE));
    }

    @Override
    public boolean isAdLoaded() {
        return ad.isAdLoaded();
    }

    @Override
    public void destroy() {
        ad.destroy();
    }
}
