/*
 * Drives LiveVideoCallActivity instances as several users against one local server process, each
 * with its own device model and stored profile, and waits on the main looper until signalling
 * state settles. The app keeps static state that outlives a single test (the ICE server list, the
 * full-ad counter, the emoji list, the server URL), and setUp resets it before every test so
 * results do not depend on test order. Frames stay paused until a test releases them on purpose.
 */
package com.normerio.random.live.video.call.livechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;
import org.webrtc.EglBase;
import org.webrtc.PeerConnection;
import org.webrtc.SurfaceViewRenderer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** Live calls between users of the replacement server: login, signalling, emojis, the fallback video. */
@RunWith(RobolectricTestRunner.class)
public class LiveCallTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Process server;

    @Before
    public void setUp() throws Exception {
        // The call screen's waiting animation restarts itself at its end: frames run only as time passes.
        ShadowChoreographer.setPaused(true);
        server = TestSupport.startServer();
        TestSupport.installPicasso();
        // Static lists survive between tests in the same JVM, so they are cleared here; the emoji
        // list is refilled from the emojis asset folder, so index 1, used below, names a real
        // file.
        LiveVideoCallActivity.peerIceServersList.clear();
        LiveVideoCallActivity.adsCounterForFullAds = 0;
        Constant.EMOJI_LIST.clear();
        Constant.EMOJI_LIST.addAll(java.util.Arrays.asList(context.getAssets().list("emojis")));
    }

    @After
    public void tearDown() {
        server.destroy();
    }

    /** Starts the call screen as the user of another device would. */
    private ActivityController<LiveVideoCallActivity> startUser(String name) throws InterruptedException {
        // The device model and the stored name, with gender code 1, are set before setup() so they
        // are in place when the activity starts; all users share one preferences store, so only
        // the latest user's values remain afterwards.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "phone of " + name);
        Constant.updateNameAndGender(context, 1, name);
        ActivityController<LiveVideoCallActivity> call = Robolectric.buildActivity(LiveVideoCallActivity.class).setup();
        // Login counts as done once the signalling client has a room name; waitFor fails the test
        // after ten seconds otherwise.
        TestSupport.waitFor(name + "'s login", () -> call.get().signallingClient.roomName != null);
        return call;
    }

    private static boolean mirrored(SurfaceViewRenderer renderer) {
        // Reads the renderer's private field named mirror through reflection; the generic return
        // is unboxed to boolean.
        return ReflectionHelpers.getField(renderer, "mirror");
    }

    private static String text(LiveVideoCallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loginPairsCallersIntoRoomsAndHandsOverIceServers() throws Exception {
        LiveVideoCallActivity first = startUser("Alice").get();
        LiveVideoCallActivity second = startUser("Bob").get();
        LiveVideoCallActivity third = startUser("Carol").get();
        // With three logins in a row, the first two share a room and the third gets another, so
        // callers are paired two at a time in arrival order.
        assertEquals(first.signallingClient.roomName, second.signallingClient.roomName);
        assertNotEquals(first.signallingClient.roomName, third.signallingClient.roomName);

        // Index 1 is checked as the TURN entry, so the list filled at login must keep that server
        // second; get(1) throws if fewer than two servers arrived.
        PeerConnection.IceServer turn = LiveVideoCallActivity.peerIceServersList.get(1);
        assertEquals("turn:localhost:3478", turn.urls.get(0));
        assertEquals("livechat", turn.username);
        assertEquals("livechat-turn", turn.password);
        // Permissions are not granted in this test, so the activity requests them with request
        // code 1 and RECORD_AUDIO second in the array.
        assertEquals(1, shadowOf(third).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(third).getLastRequestedPermission().requestedPermissions[1]);
        // Still waiting for the permissions, the call has no camera to switch.
        third.findViewById(R.id.imgCameraSwitch).performClick();
        assertTrue(third.isFrontCameraOn);
    }

    @Test
    public void twoUsersConnectSwitchCameraSendEmojisAndHangUp() throws Exception {
        // Granting camera and microphone up front lets both activities get past the permission
        // request into a real call, unlike the first test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The stored emoji count of 3 is what the send uses later: one pick puts exactly 3 flying
        // emojis in each holder.
        context.getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE).edit().putInt(Constant.EMOJI_COUNT_PREF_KEY, 3).apply();
        LiveVideoCallActivity alice = startUser("Alice").get();
        // Alice waits until she is the room's initiator before Bob logs in, so the roles in the
        // pair are fixed.
        TestSupport.waitFor("Alice's room", () -> alice.signallingClient.isInitiator);
        ActivityController<LiveVideoCallActivity> bobCall = startUser("Bob");
        LiveVideoCallActivity bob = bobCall.get();
        // Each side learns the other's name only through signalling, so this waits rather than
        // asserts; the badge then holds that name's first letter, B for Bob.
        TestSupport.waitFor("both names", () -> text(alice, R.id.txtNameOfOpponent).equals("Bob")
                && text(bob, R.id.txtNameOfOpponent).equals("Alice"));
        assertEquals("B", text(alice, R.id.txtNameFirstLetter));
        assertEquals("A", text(bob, R.id.txtNameFirstLetter));
        // Both timers above zero mark the call as running; by then the waiting message and the
        // centre progress view are gone.
        TestSupport.waitFor("both timers", () -> alice.callduration > 0 && bob.callduration > 0);
        assertEquals(View.GONE, alice.findViewById(R.id.relWaitingMessage).getVisibility());
        assertEquals(View.GONE, bob.findViewById(R.id.relProgressCenter).getVisibility());
        assertTrue(((ViewGroup) alice.findViewById(R.id.banner_adView)).getChildAt(0) instanceof AdView);

        // Two clicks toggle the mic: the first disables the local audio track and swaps in the
        // mic-off drawable, the second enables the track again.
        alice.findViewById(R.id.imgMic).performClick();
        assertFalse(alice.localAudioTrack.enabled());
        assertEquals(R.drawable.ic_mic_off_icon, shadowOf(((ImageView) alice.findViewById(R.id.imgMic)).getDrawable()).getCreatedFromResId());
        alice.findViewById(R.id.imgMic).performClick();
        assertTrue(alice.localAudioTrack.enabled());

        // Bob's remote view starts mirrored; Alice's camera switch unmirrors her local view at
        // once, but Bob's view changes only after the event reaches him, hence waitFor instead of
        // an assert.
        assertTrue(mirrored(bob.remote_gl_surface_view));
        alice.findViewById(R.id.imgCameraSwitch).performClick();
        assertFalse(mirrored(alice.local_gl_surface_view));
        TestSupport.waitFor("Bob's mirrored view", () -> !mirrored(bob.remote_gl_surface_view));

        // The like button opens the emoji picker; clicking position 1 closes it and sends
        // EMOJI_LIST.get(1).
        alice.findViewById(R.id.imgLike).performClick();
        RecyclerView picker = alice.findViewById(R.id.recylerViewSelectEmoji);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // The RecyclerView binds rows only during a layout pass, so the holder at position 1 may
        // be null until some frames have run.
        TestSupport.waitFor("emoji picker", () -> picker.findViewHolderForAdapterPosition(1) != null);
        picker.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.GONE, picker.getVisibility());
        TestSupport.waitFor("the emoji on the like button", () -> ((ImageView) alice.findViewById(R.id.imgLike)).getDrawable() != null);
        String emoji = Constant.EMOJI_LIST.get(1);
        ViewGroup aliceHolder = alice.findViewById(R.id.animation_holder);
        ViewGroup bobHolder = bob.findViewById(R.id.animation_holder);
        // The sender's holder has its 3 emoji views right after the click, the receiver's only
        // after delivery; each view carries the emoji's file name as its content description.
        assertEquals(3, aliceHolder.getChildCount());
        TestSupport.waitFor("Bob's emojis", () -> bobHolder.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertEquals(emoji, aliceHolder.getChildAt(i).getContentDescription());
            assertEquals(emoji, bobHolder.getChildAt(i).getContentDescription());
        }
        // The waiting animation stopped when hidden, so frames may run freely: the flights end.
        ShadowChoreographer.setPaused(false);
        // Five seconds of unpaused frames must be enough for every flight to finish and remove its
        // view, leaving both holders empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, aliceHolder.getChildCount());
        assertEquals(0, bobHolder.getChildCount());

        // The objects are captured before the click, so the checks see the very objects the call
        // used, whatever the fields hold afterwards; each is checked through its private disposed
        // flag, the EGL base through released.
        Object[] media = {alice.peerConnectionFactory, alice.surfaceTextureHelper, alice.videoCapturerAndroid,
                alice.videoSource, alice.audioSource};
        EglBase egl = alice.rootEglBase;
        alice.findViewById(R.id.imgDisconnectCall).performClick();
        assertEquals(View.VISIBLE, alice.findViewById(R.id.relAfterCall).getVisibility());
        for (Object part : media) {
            assertTrue(part.getClass().getName(), ReflectionHelpers.getField(part, "disposed"));
        }
        assertTrue(ReflectionHelpers.getField(egl, "released"));
        // The local side reads "You have disconnected the call" and the remote side "Call
        // Disconnected", so the screen tells who hung up.
        assertEquals("You have disconnected the call", text(alice, R.id.tv_disconnected_description));
        TestSupport.waitFor("Bob's hang-up", () -> bob.findViewById(R.id.relAfterCall).getVisibility() == View.VISIBLE);
        assertEquals("Call Disconnected", text(bob, R.id.tv_disconnected_description));
        // The continue button counts down with a two-digit seconds label and stays disabled until
        // the count ends.
        TestSupport.waitFor("countdown", () -> text(bob, R.id.btn_continue).matches("Continue in \\d\\d secs"));
        assertFalse(bob.findViewById(R.id.btn_continue).isEnabled());

        // Setting callContinue to 0 ends the countdown at its next tick instead of waiting it out;
        // Continue then starts a fresh LiveVideoCallActivity.
        bob.callContinue = 0;
        TestSupport.waitFor("Continue", () -> bob.findViewById(R.id.btn_continue).isEnabled());
        assertEquals("Continue", text(bob, R.id.btn_continue));
        bob.findViewById(R.id.btn_continue).performClick();
        Intent next = shadowOf(bob).getNextStartedActivity();
        assertEquals(LiveVideoCallActivity.class.getName(), next.getComponent().getClassName());

        // Destroyed after the remote hang-up, the screen's countdown stops.
        bobCall.pause().stop().destroy();
        TestSupport.idle();
        // callContinue is set to 9 after destroy; 1.5 s of real time plus an idle would let a tick
        // decrement it if the countdown were still running, so an unchanged 9 shows that no tick
        // ran.
        bob.callContinue = 9;
        Thread.sleep(1500);
        TestSupport.idle();
        assertEquals(9, bob.callContinue);
    }

    @Test
    public void withNoPartnerTheCountdownPlaysTheServersVideosInTurn() throws Exception {
        // Each round starts a new lone user, and the expected file number follows the round, 1.mp4
        // and then 2.mp4, so the choice advances across activities within one server run.
        for (int expected = 1; expected <= 2; expected++) {
            LiveVideoCallActivity alone = startUser("Alice").get();
            // Setting callWaitingCount to 1 makes the countdown end on its next tick; with no
            // second user the activity finishes and opens FakeVideoCall.
            alone.callWaitingCount = 1;
            TestSupport.waitFor("the end of the countdown", alone::isFinishing);
            Intent next = shadowOf(alone).getNextStartedActivity();
            assertEquals(FakeVideoCall.class.getName(), next.getComponent().getClassName());
            assertTrue(Constant.local_video_url, Constant.local_video_url.endsWith("/videos/" + expected + ".mp4"));
            // Opening the URL checks that the server really serves the chosen file with status
            // 200, not just that the name looks right.
            HttpURLConnection video = (HttpURLConnection) new URL(Constant.local_video_url).openConnection();
            assertEquals(200, video.getResponseCode());
            video.disconnect();

            FakeVideoCall fake = Robolectric.buildActivity(FakeVideoCall.class, next).setup().get();
            // FakeVideoCall plays exactly that URL in its VideoView; calling the completion
            // listener by hand with a null player simulates the end of playback, which finishes
            // the activity.
            assertEquals(Constant.local_video_url, shadowOf(fake.videoView).getVideoURIString());
            shadowOf(fake.videoView).getOnCompletionListener().onCompletion(null);
            assertTrue(fake.isFinishing());
        }
    }
}
