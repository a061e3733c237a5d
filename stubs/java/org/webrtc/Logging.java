// Stand-in for the WebRTC media engine (org.webrtc), for which no build that runs on a JVM is served:
// no media flows, no network is used.
package org.webrtc;

import android.util.Log;

public class Logging {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
