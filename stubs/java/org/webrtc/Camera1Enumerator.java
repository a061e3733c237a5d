// Stand-in for the WebRTC media engine (org.webrtc), for which no build that runs on a JVM is served:
// no media flows, no network is used.
package org.webrtc;

import android.content.Context;

/** Lists one front and one back camera; a capturer captures nothing. */
public class Camera1Enumerator implements CameraEnumerator {
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        // Fixed list whatever the device has; the real enumerator asks the camera service.
        return new String[]{"Camera 0, Facing back", "Camera 1, Facing front"};
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return deviceName.endsWith("front");
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraVideoCapturer() {
            private boolean disposed;

            // Never calls the handler back.
            public void switchCamera(CameraSwitchHandler handler) {
            }

            public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
            }

            public void startCapture(int width, int height, int framerate) {
            }

            public void stopCapture() {
            }

            public boolean isScreencast() {
                return false;
            }

            public void dispose() {
                disposed = true;
            }
        };
    }
}
