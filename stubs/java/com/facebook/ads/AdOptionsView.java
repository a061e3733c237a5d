// Stand-in for the ad SDK (com.facebook.ads), which is not served here: no network, no real ads.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The ad-choices mark: a small "i". */
public class AdOptionsView extends LinearLayout {
    /**
     * Both ad arguments are ignored here, unlike the SDK.
     */
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
        TextView mark = new TextView(context);
        mark.setText("i");
        addView(mark);
    }
}
