// Stand-in for the WebRTC media engine (org.webrtc), for which no build that runs on a JVM is served:
// no media flows, no network is used.
package org.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A real view that draws nothing; it keeps the mirror flag it is given. */
public class SurfaceViewRenderer extends View implements VideoSink {
    private boolean mirror;

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores its arguments; the real renderer starts its EGL rendering thread here.
     */
    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events) {
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
    }

    public void setEnableHardwareScaler(boolean enabled) {
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void release() {
    }
}
