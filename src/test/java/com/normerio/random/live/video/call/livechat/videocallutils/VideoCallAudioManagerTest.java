/*
 * Runs VideoCallAudioManager twice against Robolectric's AudioManager, first with no headset and
 * then with a wired one, and records each device callback in a one-element array and a set,
 * because a lambda can only capture effectively final locals.
 */
package com.normerio.random.live.video.call.livechat.videocallutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.normerio.random.live.video.call.livechat.videocallutils.VideoCallAudioManager.AudioDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/** Audio routing for a call. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallAudioManagerTest {

    @Test
    public void audioPicksHeadsetOrSpeakerAndStopRestoresState() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Normal mode with a muted microphone differs from the call state in every checked
        // setting, so stop() restoring it can be told apart.
        audio.setMode(AudioManager.MODE_NORMAL);
        audio.setMicrophoneMute(true);
        AudioDevice[] chosen = new AudioDevice[1];
        Set<AudioDevice> available = new HashSet<>();
        VideoCallAudioManager.AudioManagerEvents events = (selected, devices) -> {
            chosen[0] = selected;
            available.clear();
            available.addAll(devices);
        };

        VideoCallAudioManager speaker = VideoCallAudioManager.create(context);
        speaker.start(events);
        // With no headset the speakerphone is the only available device; start switches to
        // communication mode, turns the speaker on and unmutes the microphone.
        assertEquals(AudioDevice.SPEAKER_PHONE, chosen[0]);
        assertEquals(EnumSet.of(AudioDevice.SPEAKER_PHONE), available);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
        assertFalse(audio.isMicrophoneMute());
        // stop() puts back the mode, speaker and mute state that were in place at start.
        speaker.stop();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        assertTrue(audio.isMicrophoneMute());

        // With a wired headset plugged in before start, a new manager picks the headset, reports
        // every AudioDevice value as available, and leaves the speaker off.
        audio.setWiredHeadsetOn(true);
        VideoCallAudioManager headset = VideoCallAudioManager.create(context);
        headset.start(events);
        assertEquals(AudioDevice.WIRED_HEADSET, chosen[0]);
        assertEquals(EnumSet.allOf(AudioDevice.class), available);
        assertFalse(audio.isSpeakerphoneOn());
    }
}
