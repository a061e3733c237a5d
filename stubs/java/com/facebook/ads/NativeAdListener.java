// Stand-in for the ad SDK (com.facebook.ads), which is not served here: no network, no real ads.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    /**
     * Never called here.
     */
    void onMediaDownloaded(Ad ad);
}
