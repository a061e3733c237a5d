// Stand-in for the ad SDK (com.facebook.ads), which is not served here: no network, no real ads.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** What every stand-in ad shares: a load that completes on the main looper, and the loaded flag. */
abstract class StandInAd implements Ad {
    boolean loaded;
    boolean destroyed;

    void load(final AdListener listener) {
        load(() -> {
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    /**
     * Always succeeds on the next main-loop pass; the real SDK fetches over the network and may
     * call onError.
     */
    void load(Runnable onLoaded) {
        destroyed = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed) {
                loaded = true;
                onLoaded.run();
            }
        });
    }

    @Override
    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public void destroy() {
        loaded = false;
        destroyed = true;
    }

    /** The config that buildLoadAdConfig().withAdListener(listener).build() hands to loadAd. */
    public static class LoadConfig<L extends AdListener> {
        L listener;

        public LoadConfig<L> withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig<L> build() {
            return this;
        }
    }
}
