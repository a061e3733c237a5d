/*
 * Implements SdpObserver with log-only handlers, each logged under a tag that starts with
 * "SdpObserver ". Failures are only logged here, so a subclass that must react to a failed offer
 * or answer has to override that method.
 */
package com.normerio.random.live.video.call.livechat.videocallutils;

import android.util.Log;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/** Logs each call under its tag; subclasses act on the ones they need. */
public class CustomSdpObserver implements SdpObserver {
    private final String tag;

    public CustomSdpObserver(String logTag) {
        tag = "SdpObserver " + logTag;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        // The type is the description's kind, such as offer or answer.
        Log.d(tag, "onCreateSuccess " + sessionDescription.type);
    }

    @Override
    public void onSetSuccess() {
        Log.d(tag, "onSetSuccess");
    }

    @Override
    public void onCreateFailure(String error) {
        Log.d(tag, "onCreateFailure " + error);
    }

    @Override
    public void onSetFailure(String error) {
        Log.d(tag, "onSetFailure " + error);
    }
}
