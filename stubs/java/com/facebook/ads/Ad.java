// Stand-in for the ad SDK (com.facebook.ads), which is not served here: no network, no real ads.
package com.facebook.ads;

public interface Ad {
    boolean isAdLoaded();

    void destroy();
}
