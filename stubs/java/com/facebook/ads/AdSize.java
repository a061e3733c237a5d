// Stand-in for the ad SDK (com.facebook.ads), which is not served here: no network, no real ads.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
