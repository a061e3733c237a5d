// Stand-in for the WebRTC media engine (org.webrtc), for which no build that runs on a JVM is served:
// no media flows, no network is used.
package org.webrtc;

import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Negotiates without media: it hands out offers and answers, reports one host candidate after
 * setLocalDescription, and hands the observer the remote stream once a remote description is set.
 * Like the engine, it calls its observers on its own signalling thread.
 */
public class PeerConnection {
    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum KeyType { RSA, ECDSA }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        IceServer(String url, String username, String password) {
            this.urls = Collections.singletonList(url);
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(url);
        }

        public static class Builder {
            private final String url;
            private String username = "";
            private String password = "";

            Builder(String url) {
                this.url = url;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(url, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public KeyType keyType = KeyType.ECDSA;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onIceCandidate(IceCandidate candidate);

        void onAddStream(MediaStream stream);

        void onIceConnectionChange(IceConnectionState newState);
    }

    private final Observer observer;
    private final ExecutorService signallingThread = Executors.newSingleThreadExecutor();
    private final long sessionId = Math.abs(new Random().nextLong());
    private SessionDescription remoteDescription;
    private boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    private synchronized void post(Runnable task) {
        if (!closed) {
            signallingThread.execute(task);
        }
    }

    /**
     * Minimal text with one video section; the engine writes full SDP with codecs, ICE credentials
     * and fingerprints.
     */
    private String sdp(SessionDescription.Type type) {
        return "v=0\r\no=- " + sessionId + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=setup:" + (type == SessionDescription.Type.OFFER ? "actpass" : "active") + "\r\n";
    }

    /**
     * Ignores the stream, so the offer never reflects local tracks.
     */
    public boolean addStream(MediaStream stream) {
        return true;
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp(SessionDescription.Type.OFFER))));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("Called in wrong state: no remote offer");
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp(SessionDescription.Type.ANSWER)));
            }
        });
    }

    /**
     * Emits one fixed loopback host candidate and ignores the configured ICE servers.
     */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            sdpObserver.onSetSuccess();
            observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
        });
    }

    /**
     * Never parses the description or fails; each call hands the observer a new stream with one
     * audio and one video track.
     */
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription description) {
        post(() -> {
            remoteDescription = description;
            sdpObserver.onSetSuccess();
            MediaStream remote = new MediaStream();
            remote.addTrack(new AudioTrack());
            remote.addTrack(new VideoTrack());
            observer.onAddStream(remote);
        });
    }

    /**
     * Ignores the candidate.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        return true;
    }

    public synchronized void close() {
        closed = true;
        signallingThread.shutdown();
    }
}
