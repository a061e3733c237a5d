// Stand-in for the WebRTC media engine (org.webrtc), for which no build that runs on a JVM is served:
// no media flows, no network is used.
package org.webrtc;

public class SurfaceTextureHelper {
    private boolean disposed;

    /**
     * Starts no thread and ignores both arguments.
     */
    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }

    public void dispose() {
        disposed = true;
    }
}
