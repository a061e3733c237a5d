/*
 * Runs one random peer-to-peer video call. On create it shows a waiting screen with a countdown,
 * then asks a login API for a room id, a media-server list and video info. After camera and
 * microphone permission it builds the WebRTC factory, the local tracks and the renderers.
 * SignallingClient callbacks drive the handshake: the initiator builds the peer connection and
 * sends an offer, the other side answers, and ICE candidates flow both ways over the signalling
 * channel. Joining a room or receiving an answer starts the call-duration timer; if the waiting
 * countdown reaches zero first, FakeVideoCall is opened instead. hangup tears everything down and
 * shows an after-call panel whose Continue button restarts this activity. Many callbacks arrive
 * off the UI thread, so view work goes through runOnUiThread or Handlers.
 */
package com.normerio.random.live.video.call.livechat;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.normerio.random.live.video.call.livechat.emojianimation.Direction;
import com.normerio.random.live.video.call.livechat.emojianimation.EmojiAdapter;
import com.normerio.random.live.video.call.livechat.emojianimation.ZeroGravityAnimation;
import com.normerio.random.live.video.call.livechat.retromodel.StunServerModel;
import com.normerio.random.live.video.call.livechat.retromodel.VideoCallUserModel;
import com.normerio.random.live.video.call.livechat.server.ApiClient;
import com.normerio.random.live.video.call.livechat.server.WallpaperInterface;
import com.normerio.random.live.video.call.livechat.videocallutils.CustomPeerConnectionObserver;
import com.normerio.random.live.video.call.livechat.videocallutils.CustomSdpObserver;
import com.normerio.random.live.video.call.livechat.videocallutils.SignallingClient;
import com.normerio.random.live.video.call.livechat.videocallutils.VideoCallAudioManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveVideoCallActivity extends VideoBaseActivity implements View.OnClickListener, SignallingClient.SignalingInterface {
    SurfaceViewRenderer remote_gl_surface_view, local_gl_surface_view;
    /**
     * Flipped by a tap on either renderer; true means the top and bottom control bars are shown.
     */
    boolean callControlFragmentVisible = true;
    /**
     * Mute state for the local audio track; it changes only once start() has created that track.
     */
    boolean isMicOn = true;
    TextView txtCallDuration, txtNameOfOpponent, txtNameFirstLetter;
    ImageView imgDisconnectCall, imgMic, imgCameraSwitch, imgLike;
    RelativeLayout relBottomContainer, relTopContainer;

    EglBase rootEglBase;
    PeerConnectionFactory peerConnectionFactory;
    VideoTrack localVideoTrack;
    AudioTrack localAudioTrack;
    SignallingClient signallingClient;
    AudioSource audioSource;
    VideoSource videoSource;
    VideoCapturer videoCapturerAndroid;
    boolean gotUserMedia = false;
    MediaConstraints audioConstraints;
    MediaConstraints videoConstraints;
    MediaConstraints sdpConstraints;
    PeerConnection localPeer;
    private VideoCallAudioManager audioManager = null;
    /**
     * Static, so it outlives this instance and carries over to the next call. getLoginInfo
     * replaces its contents with server entries, and start() refills it with defaults when it is
     * empty.
     */
    public static List<PeerConnection.IceServer> peerIceServersList = new ArrayList<>();
    /**
     * Request code checked in onRequestPermissionsResult.
     */
    final int ALL_PERMISSIONS_CODE = 1;
    SurfaceTextureHelper surfaceTextureHelper;
    /**
     * Seconds left before falling back to FakeVideoCall; seeded with a random 30 to 50 and counted
     * down once per second.
     */
    long callWaitingCount;
    TextView txtWaitingTimeCounter;
    RelativeLayout relWaitingMessage, relProgressCenter;
    RecyclerView recylerViewSelectEmoji;
    EmojiAdapter emojiAdapter;
    /**
     * Position in Constant.EMOJI_LIST chosen in emojiSelect.
     */
    int selectedEmoji;

    LinearLayout linearAdsNative,linearAdsNative2;

    //full screen
    public InterstitialAd interstitialFacebook;
    /**
     * Static count of Continue taps made with a network connection. A tap shows the interstitial
     * only while it is 0, and onResume resets it from 3 back to 0. Traced: 0 shows the ad and
     * becomes 1, 1 becomes 2, 2 becomes 3, the next instance resets it to 0, so every third
     * Continue shows an ad.
     */
    public static int adsCounterForFullAds = 0;

    //video
    LottieAnimationView lottieAnimationView;
    /**
     * Number of local videos the server reports; upper bound of the rotation in
     * startLocalVideoActivity.
     */
    int total_video_count;

    /**
     * Posts the after-call Continue countdown from timerAfterCall's thread to the main thread.
     */
    Handler handlerWaitingAfterCall = new Handler();
    Timer timerAfterCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.videocall_activity);

        // Views must be bound before listeners, waiting UI and ads touch them, and
        // signallingClient must exist before getLoginInfo, whose response writes its roomName.
        initializeView();
        setOnClickListenerToViews();
        showProgressForWaiting();
        signallingClient = new SignallingClient();
        // Starts the waiting countdown that leads to FakeVideoCall if no peer connects in time.
        showWaitingDialog();
        loadNativeAds(linearAdsNative, this);
        loadNativeAds(linearAdsNative2, this);
        // Asynchronous; permission checks and start() continue from the response callback.
        getLoginInfo();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Exactly two results are expected, CAMERA then RECORD_AUDIO, both granted. Any denial, or
        // an empty result from a cancelled request, finishes the activity.
        if (requestCode == ALL_PERMISSIONS_CODE && grantResults.length == 2 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            start();
        } else {
            finish();
        }
    }

    private void setOnClickListenerToViews() {
        remote_gl_surface_view.setOnClickListener(this);
        local_gl_surface_view.setOnClickListener(this);
        imgDisconnectCall.setOnClickListener(this);
        imgLike.setOnClickListener(this);
        imgMic.setOnClickListener(this);
        imgCameraSwitch.setOnClickListener(this);

    }

    private void initializeView() {
        remote_gl_surface_view = findViewById(R.id.remote_gl_surface_view);
        local_gl_surface_view = findViewById(R.id.local_gl_surface_view);
        relProgressCenter = findViewById(R.id.relProgressCenter);
        // The animation restarts itself on end so the waiting indicator keeps playing.
        lottieAnimationView = findViewById(R.id.videoCallProgress);
        lottieAnimationView.setAnimation("video_call_animation.json");
        lottieAnimationView.playAnimation();
        lottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lottieAnimationView.resumeAnimation();
            }
        });
        txtNameOfOpponent = findViewById(R.id.txtNameOfOpponent);
        txtNameOfOpponent.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtCallDuration = findViewById(R.id.txtCallDuration);
        txtNameFirstLetter = findViewById(R.id.txtNameFirstLetter);
        relBottomContainer = findViewById(R.id.relBottomContainer);
        relTopContainer = findViewById(R.id.relTopContainer);
        imgDisconnectCall = findViewById(R.id.imgDisconnectCall);
        imgMic = findViewById(R.id.imgMic);
        imgCameraSwitch = findViewById(R.id.imgCameraSwitch);
        imgLike = findViewById(R.id.imgLike);
        recylerViewSelectEmoji = findViewById(R.id.recylerViewSelectEmoji);
        // Horizontal list laid out in reverse, so the first emoji sits at the end edge.
        recylerViewSelectEmoji.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        emojiAdapter = new EmojiAdapter(this, Constant.EMOJI_LIST);
        recylerViewSelectEmoji.setAdapter(emojiAdapter);
        relWaitingMessage = findViewById(R.id.relWaitingMessage);
        linearAdsNative = findViewById(R.id.linearAdsNative);
        linearAdsNative2 = findViewById(R.id.linearAdsNative2);
        txtWaitingTimeCounter = findViewById(R.id.txtWaitingTimeCounter);

    }

    /**
     * Shows or hides both control bars together. The fragment transaction holds no fragment
     * operations; it only commits a fade transition.
     */
    private void toggleCallControlFragmentVisibility() {
        callControlFragmentVisible = !callControlFragmentVisible;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (callControlFragmentVisible) {
            relTopContainer.setVisibility(View.VISIBLE);
            relBottomContainer.setVisibility(View.VISIBLE);
        } else {
            relTopContainer.setVisibility(View.GONE);
            relBottomContainer.setVisibility(View.GONE);
        }
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remote_gl_surface_view:
                toggleCallControlFragmentVisibility();
                break;
            case R.id.local_gl_surface_view:
                toggleCallControlFragmentVisibility();
                break;
            case R.id.imgDisconnectCall:
                // Read by hangup to choose the disconnect message, and by onDestroy to skip a
                // second teardown.
                isHangUpCallByButton = true;
                hangup();
                break;
            case R.id.imgLike:
                if (recylerViewSelectEmoji.getVisibility() == View.VISIBLE) {
                    recylerViewSelectEmoji.setVisibility(View.GONE);
                } else {
                    recylerViewSelectEmoji.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imgMic:
                // Muting disables the track instead of stopping capture. Before start() has run
                // the track is null and the tap does nothing.
                if (localAudioTrack != null) {
                    if (isMicOn) {
                        isMicOn = false;
                        imgMic.setImageResource(R.drawable.ic_mic_off_icon);
                        localAudioTrack.setEnabled(false);
                    } else {
                        isMicOn = true;
                        imgMic.setImageResource(R.drawable.ic_mic_on_icon);
                        localAudioTrack.setEnabled(true);
                    }
                }
                break;
            case R.id.imgCameraSwitch:
                if (videoCapturerAndroid == null) {
                    break;
                }
                // The new camera state goes to the peer so it can mirror its remote view (see
                // onCameraSwitchNode); locally only the front camera is mirrored. switchCamera
                // gets no completion handler.
                isFrontCameraOn = !isFrontCameraOn;
                local_gl_surface_view.setMirror(isFrontCameraOn);//mirror the local render
                signallingClient.emitChatSwitchCameramsg(isFrontCameraOn);
                ((CameraVideoCapturer) videoCapturerAndroid).switchCamera(null);
                break;
        }
    }

    /**
     * One EGL context is shared by both renderers and later by the encoder, the decoder and the
     * capture texture helper, so this must run first in start(). The local view fits the whole
     * frame and draws as an overlay above the remote view, which fills and crops.
     */
    private void initVideos() {
        rootEglBase = EglBase.create();
        local_gl_surface_view.init(rootEglBase.getEglBaseContext(), null);
        local_gl_surface_view.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        remote_gl_surface_view.init(rootEglBase.getEglBaseContext(), null);
        remote_gl_surface_view.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        local_gl_surface_view.setZOrderMediaOverlay(true);
        local_gl_surface_view.setEnableHardwareScaler(true);
        local_gl_surface_view.setEnableHardwareScaler(false);
    }

    /**
     * Runs after the login response and the permission grant. Order: renderers, ICE fallback,
     * signalling, factory, capturer, sources and tracks, capture, local sink. The initiator tries
     * to connect at once; the other side waits for onOfferReceived.
     */
    public void start() {
        initVideos();
        // Fallback when the server sent no media servers: one STUN and one TURN entry.
        if (peerIceServersList == null || peerIceServersList.size() == 0) {
            peerIceServersList = new ArrayList<>();
            PeerConnection.IceServer peerIceServer = PeerConnection.IceServer.builder("stun:stun.l.google.com:19302").createIceServer();
            peerIceServersList.add(peerIceServer);
            PeerConnection.IceServer iceServer = PeerConnection.IceServer.builder("turn:numb.viagenie.ca")
                    .setUsername("turn-user@mail.example")
                    .setPassword("YOUR_TURN_PASSWORD")
                    .createIceServer();
            peerIceServersList.add(iceServer);
        }
        // From here signalling callbacks may arrive. onTryToStart checks localVideoTrack, so a
        // signal that arrives before the tracks below exist does not build a peer connection.
        signallingClient.init(this);
        // Create peer connection factory.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(this)
                .setFieldTrials("WebRTC-IntelVP8/Enabled/")
                .setEnableInternalTracer(true)
                .createInitializationOptions());
        // The static initialize call above must come before the builder. The encoder factory's two
        // true flags enable the Intel VP8 encoder and H.264 high profile.
        final PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(
                rootEglBase.getEglBaseContext(), true, true);
        DefaultVideoDecoderFactory defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(rootEglBase.getEglBaseContext());

        // Audio device module with platform hardware echo cancelling and noise suppression not
        // requested.
        AudioDeviceModule adm = createJavaAudioDevice();
        peerConnectionFactory = PeerConnectionFactory.builder()
                .setOptions(options)
                .setAudioDeviceModule(adm)
                .setVideoEncoderFactory(defaultVideoEncoderFactory)
                .setVideoDecoderFactory(defaultVideoDecoderFactory)
                .createPeerConnectionFactory();
        // Camera1 capturer with texture capture off; null when the device reports no usable
        // camera.
        videoCapturerAndroid = createCameraCapturer(new Camera1Enumerator(false));
        audioConstraints = new MediaConstraints();
        videoConstraints = new MediaConstraints();
        // Capture is wired only when a camera was found.
        if (videoCapturerAndroid != null) {
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext());
            videoSource = peerConnectionFactory.createVideoSource(videoCapturerAndroid.isScreencast());
            videoCapturerAndroid.initialize(surfaceTextureHelper, LiveVideoCallActivity.this, videoSource.getCapturerObserver());
        }
        // Track ids "100" and "101" and stream id "102" are labels local to this device.
        localVideoTrack = peerConnectionFactory.createVideoTrack("100", videoSource);

        //create an AudioSource instance
        audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
        localAudioTrack = peerConnectionFactory.createAudioTrack("101", audioSource);

        if (videoCapturerAndroid != null) {
            // Requests 1024x720 at 30 fps; the camera picks the closest format it supports.
            videoCapturerAndroid.startCapture(1024, 720, 30);
        }

        localVideoTrack.addSink(local_gl_surface_view);
        // Both views start mirrored because a front camera is preferred; the remote mirror is
        // later updated from the peer's camera-switch messages.
        local_gl_surface_view.setMirror(true);
        remote_gl_surface_view.setMirror(true);
        gotUserMedia = true;
        if (signallingClient.isInitiator) {
            onTryToStart();
        }

    }

    boolean isFrontCameraOn = true;

    @Override
    public void onTryToStart() {
        runOnUiThread(() -> {
            if (!signallingClient.isStarted && localVideoTrack != null && signallingClient.isChannelReady) {
                createPeerConnection();
                signallingClient.isStarted = true;
                if (signallingClient.isInitiator) {
                    doCall();
                }
            }
        });
    }

    private void createPeerConnection() {
        // TCP candidates are off, all media share one transport (max bundle) with RTCP
        // multiplexed, candidates are gathered continually, and the certificate uses ECDSA.
        PeerConnection.RTCConfiguration rtcConfiguration = new PeerConnection.RTCConfiguration(peerIceServersList);
        /*SDP policy*/
        rtcConfiguration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfiguration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfiguration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfiguration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        rtcConfiguration.keyType = PeerConnection.KeyType.ECDSA;
        /*SDP policy*/
        localPeer = peerConnectionFactory.createPeerConnection(rtcConfiguration, new CustomPeerConnectionObserver("localPeerCreation") {
            @Override
            public void onIceCandidate(IceCandidate iceCandidate) {
                super.onIceCandidate(iceCandidate);
                // Each local candidate is sent to the peer through signalling.
                onIceCandidateReceived(iceCandidate);
            }

            @Override
            public void onAddStream(MediaStream mediaStream) {
                super.onAddStream(mediaStream);
                gotRemoteStream(mediaStream);
            }

            @Override
            public void onIceConnectionChange(PeerConnection.IceConnectionState connectionState) {
                super.onIceConnectionChange(connectionState);

                // Only DISCONNECTED ends the call here, via hangup on the UI thread; other ICE
                // states are left to the observer.
                if (connectionState != null && connectionState.toString().equals("DISCONNECTED"))
                    runOnUiThread(() -> hangup());
            }
        });
        // The local stream is attached before any offer or answer so the SDP describes both
        // tracks.
        addStreamToLocalPeer();
    }

    private void addStreamToLocalPeer() {
        //creating local mediastream
        MediaStream stream = peerConnectionFactory.createLocalMediaStream("102");
        stream.addTrack(localAudioTrack);
        stream.addTrack(localVideoTrack);
        localPeer.addStream(stream);
    }

    /**
     * The offer asks to receive both audio and video. On success the local description is set,
     * then the same SDP is sent through signalling; failures are left to CustomSdpObserver.
     */
    private void doCall() {
        sdpConstraints = new MediaConstraints();
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        localPeer.createOffer(new CustomSdpObserver("localCreateOffer") {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                localPeer.setLocalDescription(new CustomSdpObserver("localSetLocalDesc"), sessionDescription);
                signallingClient.emitMessage(sessionDescription);
            }
        }, sdpConstraints);
    }

    /**
     * Uses the first video track of the remote stream. The sink is attached on the UI thread, and
     * any exception from attaching is logged and ignored.
     */
    private void gotRemoteStream(MediaStream stream) {
        //we have remote video stream. add to the renderer.
        final VideoTrack videoTrack = stream.videoTracks.get(0);
        runOnUiThread(() -> {
            try {
                videoTrack.addSink(remote_gl_surface_view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void onIceCandidateReceived(IceCandidate iceCandidate) {
        //we have received ice candidate. We can set it to the other peer.
        signallingClient.emitIceCandidate(iceCandidate);
    }

    @Override
    public void onCreatedRoom() {
        // Room created: announce readiness to whoever joins.
        signallingClient.emitMessage("got user media");
    }

    @Override
    public void onJoinedRoom() {
        signallingClient.emitMessage("got user media");
        // The joining side counts the call as started on join; the initiator starts its timer in
        // onAnswerReceived.
        startTimer();
    }

    @Override
    public void onNewPeerJoined() {
    }

    /*Event handlers for sockets*/



    @Override
    public void onNewMessage(JSONObject data) {
    }

    @Override
    public void onNewEmoji(JSONObject data) {
        if (data != null) {
            try {
                showEmojiToOpponent(data.getString("emoji_name"), data.getInt("emoji_count"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCameraSwitchNode(JSONObject data) {
        if (data != null) {
            try {
                // The peer's front-camera flag becomes the remote mirror flag, so its front camera
                // shows mirrored and its back camera does not.
                boolean isMirror = data.getBoolean("cameraFlag");
                remote_gl_surface_view.setMirror(isMirror);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     *  this method is called when other peer has hung up call,so i will simply hang up mine.
     */
    @Override
    public void onRemoteHangUp(String msg) {
        runOnUiThread(() -> hangup());
    }

    @Override
    public void onOfferReceived(JSONObject data) {
        // For the callee, onTryToStart runs at once because runOnUiThread executes directly when
        // already on the UI thread, so localPeer exists before the offer is applied. The remote
        // offer is set, an answer is created, and the local preview shrinks to a corner.
        runOnUiThread(() -> {
            if (!signallingClient.isInitiator && !signallingClient.isStarted) {
                onTryToStart();
            }
            try {
                if (localPeer != null) {
                    localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemote"), new SessionDescription(SessionDescription.Type.OFFER, data.getString("sdp")));
                    doAnswer();
                    updateVideoViews(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void doAnswer() {
        // Answer with empty constraints. It is applied and sent only if localPeer still exists,
        // because hangup may have cleared it meanwhile.
        localPeer.createAnswer(new CustomSdpObserver("localCreateAns") {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                if (localPeer != null) {
                    Log.e("testing", "doAnswer : onCreateSuccess");
                    localPeer.setLocalDescription(new CustomSdpObserver("localSetLocal"), sessionDescription);
                    signallingClient.emitMessage(sessionDescription);
                }
            }
        }, new MediaConstraints());
    }

    @Override
    public void onAnswerReceived(JSONObject data) {
        try {
            // The type string is lowercased to match the canonical form, for example "answer".
            localPeer.setRemoteDescription(new CustomSdpObserver("localSetRemote"), new SessionDescription(SessionDescription.Type.fromCanonicalForm(data.getString("type").toLowerCase()), data.getString("sdp")));
            // Shrinks the local preview and starts the duration timer on the initiator's side.
            updateVideoViews(true);
            startTimer();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onIceCandidateReceived(final JSONObject data) {
        try {
            if (data != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String name = data.getString("nikename");
                            Constant.opponent_device_id = data.getString("device_id");
                            if (name != null && !name.equals("")) {
                                char first_letter = name.charAt(0);
                                txtNameFirstLetter.setText(String.valueOf(first_letter).toUpperCase());
                            }
                            txtNameOfOpponent.setText(name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            if (localPeer != null) {
                localPeer.addIceCandidate(new IceCandidate(data.getString("id"), data.getInt("label"), data.getString("candidate")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With remoteVisible true the local preview shrinks to 100x150 dp at the end edge with 10 px
     * margins; at density 2.0 that is 200x300 px. False restores full screen.
     */
    private void updateVideoViews(final boolean remoteVisible) {
        runOnUiThread(() -> {
            if (local_gl_surface_view != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) local_gl_surface_view.getLayoutParams();
                if (remoteVisible) {
                    params.height = dpToPx(150);
                    params.width = dpToPx(100);
                    params.setMargins(10, 10, 10, 10);
                    params.gravity = GravityCompat.END;
                } else {
                    params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                }
                local_gl_surface_view.setLayoutParams(params);
            }
        });
    }

    /**
     * Stops timers, closes the peer and signalling, then releases renderers, capture, sources,
     * factory, EGL base and audio manager, disposing users before the factory and EGL context they
     * depend on. Each field is nulled, so a second call skips what is gone. The finally block
     * always shows the after-call panel, even if teardown throws.
     */
    private void hangup() {

        try {
            stoptimertask();
            stoptimertaskForWaiting();
            if (localPeer != null) {
                localPeer.close();
                localPeer = null;
            }
            signallingClient.close();
            if (local_gl_surface_view != null) {
                local_gl_surface_view.release();
                local_gl_surface_view = null;
            }
            if (remote_gl_surface_view != null) {
                remote_gl_surface_view.release();
                remote_gl_surface_view = null;
            }
            if (videoCapturerAndroid != null) {
                videoCapturerAndroid.stopCapture();
                videoCapturerAndroid.dispose();
                videoCapturerAndroid = null;
            }
            if (surfaceTextureHelper != null) {
                surfaceTextureHelper.dispose();
                surfaceTextureHelper = null;
            }
            if (videoSource != null) {
                videoSource.dispose();
                videoSource = null;
            }
            if (audioSource != null) {
                audioSource.dispose();
                audioSource = null;
            }
            if (peerConnectionFactory != null) {
                peerConnectionFactory.dispose();
                peerConnectionFactory = null;
            }
            if (rootEglBase != null) {
                rootEglBase.release();
                rootEglBase = null;
            }
            if (audioManager != null) {
                audioManager.stop();
                audioManager = null;
            }
            PeerConnectionFactory.stopInternalTracingCapture();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            RelativeLayout relAfterCall = findViewById(R.id.relAfterCall);
            TextView tv_disconnected_description = findViewById(R.id.tv_disconnected_description);
            TextView tv_duration = findViewById(R.id.tv_duration);
            TextView btn_continue = findViewById(R.id.btn_continue);
            // Random 5 to 8 second lockout before Continue can be pressed.
            callContinue = Constant.getRandomNoBetweenTwoNo(5, 8);
            relAfterCall.setVisibility(View.VISIBLE);
            // Copies the last shown duration text, which stops changing once stoptimertask has
            // run.
            tv_duration.setText("Call duration : " + txtCallDuration.getText().toString());
            btn_continue.setEnabled(false);

            // Cancels any earlier panel timer so a repeated hangup does not run two countdowns.
            if (timerAfterCall != null) {
                timerAfterCall.cancel();
            }
            timerAfterCall = new Timer();
            TimerTask myTimerTask = new TimerTask() {

                @Override
                public void run() {
                    handlerWaitingAfterCall.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs each second on the main thread. Traced from 6: the first tick
                            // (delay 0) shows "05", the sixth shows "00", and the seventh enables
                            // the button.
                            if (callContinue != 0) {
                                callContinue--;
                                btn_continue.setText("Continue in " + String.format("%02d", callContinue) + " secs");
                            } else {
                                btn_continue.setEnabled(true);
                                btn_continue.setText("Continue");
                            }
                        }
                    });

                }
            };
            timerAfterCall.schedule(myTimerTask, 0, 1000);
            // The message depends on whether the disconnect button started this hangup.
            if (isHangUpCallByButton) {
                tv_disconnected_description.setText("You have disconnected the call");
            } else {
                tv_disconnected_description.setText("Call Disconnected");
            }
            btn_continue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a network, Continue restarts the call, first through an interstitial
                    // when the counter is 0. The counter grows either way; without a network a
                    // retry dialog opens.
                    if (Constant.isConnected(LiveVideoCallActivity.this)) {
                        if (adsCounterForFullAds == 0) {
                            showAdsFullScreen();
                        } else {
                            startCall();
                        }
                        adsCounterForFullAds++;
                    } else {
                        showNetworkDialog();
                    }
                }
            });
        }
    }


    @Override
    public void onBackPressed() {
        // Back simply finishes; onDestroy does the teardown.
        finish();
    }


    @Override
    public void onDestroy() {
        // Clears the process-wide default uncaught-exception handler.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Skipped when the button already hung up. hangup sets up a fresh after-call timer, so
        // that timer is cancelled afterwards and the handler's pending callbacks are cleared.
        if (!isHangUpCallByButton) {
            hangup();
        }
        if (timerAfterCall != null)
            timerAfterCall.cancel();
        handlerWaitingAfterCall.removeCallbacksAndMessages(null);
        if (adView != null)
            adView.destroy();
        if (interstitialFacebook != null)
            interstitialFacebook.destroy();
        // The shared static native ad is destroyed along with this screen.
        if (Constant.adFacebookNative != null)
            Constant.adFacebookNative.destroy();

        super.onDestroy();
    }

    /**
     * Rounds to the nearest pixel; 150 dp at density 2.75 gives 412.5, rounded to 413.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }


    /**
     * Returns the first front camera that yields a capturer, else the first other camera that
     * does, else null, which start() handles by skipping capture.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        Logging.d(Constant.TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d(Constant.TAG, "Creating front facing camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    /**
     * All record and playback error callbacks are empty, so audio device errors are ignored here.
     */
    AudioDeviceModule createJavaAudioDevice() {
        // Set audio record error callbacks.

        JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback = new JavaAudioDeviceModule.AudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
            }

            @Override
            public void onWebRtcAudioRecordStartError(
                    JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
            }

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
            }
        };
        // Set audio track error callbacks.
        JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback = new JavaAudioDeviceModule.AudioTrackErrorCallback() {
            @Override
            public void onWebRtcAudioTrackInitError(String errorMessage) {
            }

            @Override
            public void onWebRtcAudioTrackStartError(
                    JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {
            }

            @Override
            public void onWebRtcAudioTrackError(String errorMessage) {
            }
        };
        return JavaAudioDeviceModule.builder(this)

                .setUseHardwareAcousticEchoCanceler(false)
                .setUseHardwareNoiseSuppressor(false)

                .setAudioRecordErrorCallback(audioRecordErrorCallback)

                .setAudioTrackErrorCallback(audioTrackErrorCallback)

                .createAudioDeviceModule();
    }

    /**
     * Sends the device id and user name. A non-null body stores the video link, video count and
     * room name, rebuilds the static ICE list, then requests permissions or calls start(). A null
     * body or a failure does nothing, so the waiting countdown goes on to FakeVideoCall.
     */
    void getLoginInfo() {
        WallpaperInterface apiInterface = ApiClient.getClient().create(WallpaperInterface.class);
        Call<VideoCallUserModel> call = apiInterface.getLoginInformation(Constant.getDeviceId(),Constant.getUserName(this));
        call.enqueue(new Callback<VideoCallUserModel>() {
            @Override
            public void onResponse(Call<VideoCallUserModel> call, Response<VideoCallUserModel> response) {
                VideoCallUserModel apiResponse = response.body();
                if (apiResponse != null) {

                    Constant.local_video_url = apiResponse.getVideo_link();
                    total_video_count = apiResponse.getVideo_count();
                    signallingClient.roomName = apiResponse.getRoom_id();
                    ArrayList<StunServerModel> mServerList = apiResponse.getStun_server();
                    // Cleared even if the server list is empty; start() then falls back to its
                    // defaults.
                    peerIceServersList.clear();
                    if (mServerList != null && mServerList.size() > 0) {
                        for (int i = 0; i < mServerList.size(); i++) {
                            StunServerModel mServerModel = mServerList.get(i);
                            PeerConnection.IceServer peerIceServer = PeerConnection.IceServer.builder(mServerModel.getUrl())
                                    .setUsername(mServerModel.getUnm())
                                    .setPassword(mServerModel.getPsw())
                                    .createIceServer();
                            peerIceServersList.add(peerIceServer);
                        }
                    }
                    // Both permissions are requested if either is missing; the result arrives in
                    // onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(LiveVideoCallActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(LiveVideoCallActivity.this,
                            Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(LiveVideoCallActivity.this,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, ALL_PERMISSIONS_CODE);
                    } else {
                        start();
                    }
                }

            }

            @Override
            public void onFailure(Call<VideoCallUserModel> call, Throwable t) {

            }
        });
    }



    private Timer timerDuration;
    private TimerTask timerTaskDuration;
    /**
     * Created during construction on the main thread, so posted ticks run on the UI thread.
     */
    final Handler handlerDuration = new Handler();
    long callduration = 0;
    /**
     * Set only by the disconnect button.
     */
    boolean isHangUpCallByButton = false;

    /**
     * The TimerTask runs on the Timer's own thread, so the count and label update are posted to
     * handlerDuration.
     */
    public void initializeTimerTask() {
        timerTaskDuration = new TimerTask() {
            public void run() {
                handlerDuration.post(new Runnable() {
                    public void run() {
                        callduration++;
                        txtCallDuration.setText(formatHHMMSS(callduration));
                    }
                });
            }
        };
    }

    /**
     * Traced for 3725 seconds: seconds 5, minutes 62, minutes of hour 2, hours 1, giving
     * "01:02:05".
     */
    public String formatHHMMSS(long secondsCount) {
        int seconds = (int) secondsCount % 60;
        long minutes = (secondsCount - seconds) / 60;
        long minutesOfHour = minutes % 60;
        long hours = (minutes - minutesOfHour) / 60;
        return String.format("%02d", hours) + ":" +
                String.format("%02d", minutesOfHour) +
                ":" + String.format("%02d", seconds);
    }

    /**
     * Called from onJoinedRoom and onAnswerReceived. It hides the waiting UI, shows a banner,
     * starts the audio manager and restarts the duration count at zero. Old timers are cancelled
     * first so a second call does not count twice.
     */
    public void startTimer() {
        runOnUiThread(this::hideWaitingDialog);
        runOnUiThread(this::showBannerAds);
        runOnUiThread(this::hideProgressForWaiting);
        audioManager = VideoCallAudioManager.create(getApplicationContext());
        Log.d(Constant.TAG, "Starting the audio manager...");
        audioManager.start(new VideoCallAudioManager.AudioManagerEvents() {
            @Override
            public void onAudioDeviceChanged(VideoCallAudioManager.AudioDevice selectedAudioDevice, Set<VideoCallAudioManager.AudioDevice> availableAudioDevices) {
                onAudioManagerDevicesChanged(selectedAudioDevice, availableAudioDevices);
            }

        });
        if (timerDuration != null) {
            timerDuration.cancel();
            timerDuration = null;
        }
        if (timerTaskDuration != null) {
            timerTaskDuration.cancel();
            timerTaskDuration = null;
        }
        callduration = 0;
        timerDuration = new Timer();
        initializeTimerTask();
        timerDuration.schedule(timerTaskDuration, 0, 1000);
    }

    /**
     * Safe to call repeatedly; null checks skip timers already stopped.
     */
    public void stoptimertask() {
        if (timerDuration != null) {
            timerDuration.cancel();
            timerDuration = null;
        }
        if (timerTaskDuration != null) {
            timerTaskDuration.cancel();
            timerTaskDuration = null;
        }
    }

    /*EMOJI Fly Animation*/

    public void flyEmoji(String emoji_name) {
        // One emoji image floats from bottom to top at 0.2 scale inside animation_holder; the
        // listener does nothing.
        ZeroGravityAnimation anim = new ZeroGravityAnimation();
        anim.setCount(1);
        anim.setScalingFactor(.2f);
        anim.setOriginationDirection(Direction.BOTTOM);
        anim.setDestinationDirection(Direction.TOP);
        anim.setImage(emoji_name);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        anim.play(this, findViewById(R.id.animation_holder));

    }

    /**
     * Hides the picker, shows the chosen emoji from assets on the like button, sends its name and
     * count to the peer, and plays the same animation locally.
     */
    public void emojiSelect(int pos){
        recylerViewSelectEmoji.setVisibility(View.GONE);
        selectedEmoji = pos;
        if (Constant.EMOJI_LIST != null && Constant.EMOJI_LIST.size() > 0) {
            Picasso.get().load("file:///android_asset/emojis/"+ Constant.EMOJI_LIST.get(selectedEmoji)).into(imgLike);
            signallingClient.emitChatEmoji(Constant.EMOJI_LIST.get(selectedEmoji),Constant.getEmojiCounter(this));
        }
        showEmojiToOpponent(Constant.EMOJI_LIST.get(selectedEmoji),Constant.getEmojiCounter(this));
    }

    public void showEmojiToOpponent(final String emoji_name, final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All count flights start in the same UI pass.
                for (int i = 0; i < count; i++) {
                    flyEmoji(emoji_name);
                }
            }
        });
    }

    /*Fly emoji animation end */


    /*Show/hide views on call start*/
    void showBannerAds() {
        // The banner loads only with a connection; addBannerAds checks again.
        if (Constant.isConnected(this)) {
            addBannerAds();

        }
    }

    AdView adView;

    void addBannerAds() {
        LinearLayout mAdContainer = findViewById(R.id.banner_adView);
        // The container is cleared first so repeated startTimer calls do not stack banners.
        mAdContainer.removeAllViews();
        if (Constant.isConnected(this)) {
            adView = new AdView(this, getString(R.string.FB_BANNER), AdSize.BANNER_HEIGHT_50);
            mAdContainer.addView(adView);
            adView.loadAd();
        }

    }

    /*==========================================*/

    /*Waiting Views Hide or Show*/

    void showProgressForWaiting() {
        relProgressCenter.setVisibility(View.VISIBLE);
    }

    void hideProgressForWaiting() {
        relProgressCenter.setVisibility(View.GONE);
    }

    void showWaitingDialog() {
        relWaitingMessage.setVisibility(View.VISIBLE);
        startTimerForCallWaiting();
    }

    void hideWaitingDialog() {
        relWaitingMessage.setVisibility(View.GONE);
        stoptimertaskForWaiting();
    }

    final Handler handlerWaiting = new Handler();
    private Timer timerWaiting;
    private TimerTask timerTaskWaiting;

    /**
     * Restarts the countdown with a fresh random 30 to 50 seconds, cancelling any running one.
     */
    public void startTimerForCallWaiting() {

        if (timerWaiting != null) {
            timerWaiting.cancel();
            timerWaiting = null;
        }
        if (timerTaskWaiting != null) {
            timerTaskWaiting.cancel();
            timerTaskWaiting = null;
        }
        callWaitingCount = Constant.getRandomNoBetweenTwoNo(30, 50);
        timerWaiting = new Timer();
        initializeTimerTaskForWaiting();
        timerWaiting.schedule(timerTaskWaiting, 0, 1000);
    }

    public void initializeTimerTaskForWaiting() {
        timerTaskWaiting = new TimerTask() {
            public void run() {
                handlerWaiting.post(new Runnable() {
                    public void run() {
                        // Traced from 30: the label goes 29 down to 00 over 30 ticks, and the 31st
                        // tick stops the timer and opens the local video screen.
                        if (callWaitingCount != 0) {
                            callWaitingCount--;
                        } else {
                            stoptimertaskForWaiting();
                           startLocalVideoActivity();
                        }
                        txtWaitingTimeCounter.setText(String.format("%02d", callWaitingCount));
                    }
                });
            }
        };
    }

    public void stoptimertaskForWaiting() {
        if (timerWaiting != null) {
            timerWaiting.cancel();
            timerWaiting = null;
        }
        if (timerTaskWaiting != null) {
            timerTaskWaiting.cancel();
            timerTaskWaiting = null;
        }
    }

    /**
     * Rotates a counter kept in prefs "video_c"/"count" through 1..total_video_count, wrapping to
     * 1. It also rewrites the last path segment of Constant.local_video_url to "<n>.<ext>".
     * Traced: stored 3 with total 3 gives 4, wrapped to 1, so ".../3.mp4" becomes ".../1.mp4".
     * With no dot in the segment the extension stays empty.
     */
    void startLocalVideoActivity(){
        SharedPreferences pref =   getSharedPreferences("video_c", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        int video_count = pref.getInt("count", 0);
        video_count++;
        if (video_count > total_video_count) {
            video_count = 1;
        }
        String inputString = Constant.local_video_url.substring(Constant.local_video_url.lastIndexOf("/") + 1);
        String extension = "";
        int i = inputString.lastIndexOf('.');
        if (i > 0) {
            extension = inputString.substring(i + 1);
        }
        Constant.local_video_url = Constant.local_video_url.replace(inputString, video_count + "." + extension);
        editor.putInt("count", video_count);
        editor.commit();
        startActivity(new Intent(LiveVideoCallActivity.this, FakeVideoCall.class));
        // Lighter teardown that finishes without the after-call panel.
        hangup("fake");

    }

    /**
     * The type argument is never read. Capture is stopped but not disposed, and the factory and
     * EGL base are left as they are before finish().
     */
    private void hangup(String type) {

        try {

            stoptimertask();
            stoptimertaskForWaiting();
            if (localPeer != null) {
                localPeer.close();
                localPeer = null;
            }
            signallingClient.close();
            if (local_gl_surface_view != null) {
                local_gl_surface_view.release();
                local_gl_surface_view = null;
            }
            if (remote_gl_surface_view != null) {
                remote_gl_surface_view.release();
                remote_gl_surface_view = null;
            }
            if (videoCapturerAndroid != null) {
                videoCapturerAndroid.stopCapture();
            }
            if (audioManager != null) {
                audioManager.stop();
                audioManager = null;
            }
            PeerConnectionFactory.stopInternalTracingCapture();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }

    /**
     * Cannot be dismissed by tapping outside; Retry reopens it until a connection exists.
     */
    void showNetworkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.network_error_title));
        builder.setMessage(getResources().getString(R.string.network_error_message));
        builder.setCancelable(false);
        builder.setPositiveButton("Retry",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (Constant.isConnected(LiveVideoCallActivity.this)) {
                            startCall();
                        } else {
                            showNetworkDialog();
                        }
                    }
                });

        builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.show();
    }

    /**
     * Restarts by launching a fresh instance and finishing this one, so all instance state is
     * rebuilt in onCreate while the static ICE list and ad counter carry over.
     */
    private void startCall() {


        Intent intent = new Intent(LiveVideoCallActivity.this, LiveVideoCallActivity.class);
        startActivity(intent);
        finish();


    }

    /**
     * Overwritten with a random 5 to 8 in hangup before use.
     */
    int callContinue=4;

    @Override
    public void onResume() {
        super.onResume();
        // Closes the three-tap ad cycle described at adsCounterForFullAds and preloads an ad when
        // one is due.
        if (adsCounterForFullAds == 3) {
            adsCounterForFullAds = 0;
        }
        if (adsCounterForFullAds == 0) {
            reloadFullAds();
        }
    }

    /**
     * Shows the loaded interstitial, whose dismissal restarts the call through the listener;
     * without a loaded ad the call restarts directly.
     */
    void showAdsFullScreen() {
        if (Constant.isConnected(this)) {
            if (interstitialFacebook != null && interstitialFacebook.isAdLoaded()) {
                interstitialFacebook.show();
            } else {
                startCall();
            }
        } else {
            showDialogCustomMessage(getResources().getString(R.string.network_error_title),
                    getResources().getString(R.string.network_error_message));
        }
    }

    /**
     * A new interstitial is requested only when none is loaded yet.
     */
    void reloadFullAds() {
        if (Constant.isConnected(this)) {
            try {
                if (interstitialFacebook == null || !interstitialFacebook.isAdLoaded()) {
                    addFullscreenAdsFacebook();
                }
            } catch (Exception e) {
                e.printStackTrace();
                hideAdsLoader();
            }

        } else {
            showDialogCustomMessage(getResources().getString(R.string.network_error_title),
                    getResources().getString(R.string.network_error_message));
        }
    }

    /**
     * Dismissal restarts the call; load and error only call hideAdsLoader, which does nothing.
     */
    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            startCall();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            hideAdsLoader();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            hideAdsLoader();
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    };

    /**
     * The previous interstitial is destroyed before it is replaced.
     */
    private void addFullscreenAdsFacebook() {

        if (interstitialFacebook != null) {
            interstitialFacebook.destroy();
        }
        showAdsLoader();
        interstitialFacebook = new InterstitialAd(this, getString(R.string.FB_FULLSCREEN));

        interstitialFacebook.loadAd(
                interstitialFacebook.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

    }

    /**
     * Does nothing; also called by addFullscreenAdsFacebook and reloadFullAds.
     */
    void showAdsLoader() {
    }

    void hideAdsLoader() {
    }

    /**
     * Receives audio device changes from the audio manager started in startTimer; it does nothing.
     */
    private void onAudioManagerDevicesChanged(
            final VideoCallAudioManager.AudioDevice device, final Set<VideoCallAudioManager.AudioDevice> availableDevices) {
    }
}
