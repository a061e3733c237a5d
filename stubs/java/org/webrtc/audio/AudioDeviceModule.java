// Stand-in for the WebRTC media engine (org.webrtc.audio), for which no build that runs on a JVM is
// served: it opens no audio device.
package org.webrtc.audio;

public interface AudioDeviceModule {
}
