/*
 * Switches the device into a call audio setup and restores the earlier one afterwards. start()
 * saves the mode, speaker and mute state, then routes sound to a plugged-in wired headset or else
 * to the speaker, and reports the choice once through the optional listener. stop() writes the
 * saved values back. The running flag pairs the two, so repeated start() calls keep the first
 * snapshot, and stop() before start() changes nothing.
 */
package com.normerio.random.live.video.call.livechat.videocallutils;

import android.content.Context;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

/**
 * Sets the audio up for a call: communication mode, the wired headset when one is plugged in, else
 * the speaker phone. stop() puts back what start() found.
 */
public class VideoCallAudioManager {

    /**
     * Only these two outputs are told apart; a Bluetooth headset is not detected.
     */
    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final AudioManager audioManager;
    private boolean running;
    private int savedMode;
    private boolean savedSpeakerphoneOn;
    private boolean savedMicrophoneMute;

    private VideoCallAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static VideoCallAudioManager create(Context context) {
        return new VideoCallAudioManager(context);
    }

    public void start(AudioManagerEvents events) {
        if (running) {
            return;
        }
        running = true;
        // Saved before anything changes, so stop() can put back exactly what was there.
        savedMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        savedMicrophoneMute = audioManager.isMicrophoneMute();

        // MODE_IN_COMMUNICATION is the audio mode for voice-over-IP calls.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // Unmutes the microphone so the call sends sound even if it was muted before.
        audioManager.setMicrophoneMute(false);
        Set<AudioDevice> available = EnumSet.of(AudioDevice.SPEAKER_PHONE);
        AudioDevice selected = AudioDevice.SPEAKER_PHONE;
        if (audioManager.isWiredHeadsetOn()) {
            available.add(AudioDevice.WIRED_HEADSET);
            selected = AudioDevice.WIRED_HEADSET;
        }
        // For example, with a headset plugged in the selection is WIRED_HEADSET and the speaker is
        // turned off; with none, the speaker is turned on.
        audioManager.setSpeakerphoneOn(selected == AudioDevice.SPEAKER_PHONE);
        if (events != null) {
            // Reported once at start; plugging in or removing a headset later is not noticed.
            events.onAudioDeviceChanged(selected, available);
        }
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
        audioManager.setMicrophoneMute(savedMicrophoneMute);
        // The mode is restored last, after the speaker and mute settings that were changed under
        // it.
        audioManager.setMode(savedMode);
    }
}
