// Stand-in for the WebRTC media engine (org.webrtc), for which no build that runs on a JVM is served:
// no media flows, no network is used.
package org.webrtc;

public class EglBase {
    public interface Context {
    }

    private final Context context = new Context() {
    };
    private boolean released;

    /**
     * Creates no EGL context, unlike the engine.
     */
    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {
        released = true;
    }
}
