/*
 * Implements PeerConnection.Observer with log-only handlers, each logged under a tag that starts
 * with "PeerConnection ". A subclass overrides the callback it acts on and can call super to keep
 * the log line.
 */
package com.normerio.random.live.video.call.livechat.videocallutils;

import android.util.Log;

import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

/** Logs each call under its tag; subclasses act on the ones they need. */
public class CustomPeerConnectionObserver implements PeerConnection.Observer {
    private final String tag;

    public CustomPeerConnectionObserver(String logTag) {
        // The prefix makes it possible to tell apart the logs of several observers, such as local
        // and remote.
        tag = "PeerConnection " + logTag;
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        // The candidate's sdp field is its SDP attribute line, the same text SignallingClient
        // sends as "candidate".
        Log.d(tag, "onIceCandidate " + iceCandidate.sdp);
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
        // Only the number of video tracks is logged, not the tracks themselves.
        Log.d(tag, "onAddStream " + mediaStream.videoTracks.size() + " video tracks");
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        Log.d(tag, "onIceConnectionChange " + iceConnectionState);
    }
}
