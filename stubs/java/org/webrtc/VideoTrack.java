// Stand-in for the WebRTC media engine (org.webrtc), for which no build that runs on a JVM is served:
// no media flows, no network is used.
package org.webrtc;

public class VideoTrack extends MediaStreamTrack {
    /**
     * Sink never gets frames.
     */
    public void addSink(VideoSink sink) {
    }
}
