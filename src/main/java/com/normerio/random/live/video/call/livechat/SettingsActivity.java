/*
 * Lets the user pick the emoji count on a seek bar whose progress is the count minus one, so
 * progress 0 is 1 emoji and progress 9 is 10. Every change is written at once to the preferences
 * key that Constant.getEmojiCounter reads.
 */
package com.normerio.random.live.video.call.livechat;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets how many emojis fly per send, from 1 to 10; each change is saved at once.
 */
public class SettingsActivity extends AppCompatActivity {

    TextView txtEmojiCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        txtEmojiCount = findViewById(R.id.txtEmojiCount);
        SeekBar seekEmojiCount = findViewById(R.id.seekEmojiCount);
        int count = Constant.getEmojiCounter(this);
        showCount(count);
        // Set before the listener is attached, so restoring the saved value writes nothing back;
        // for example, a saved count of 5 puts the thumb at 4.
        seekEmojiCount.setProgress(count - 1);
        seekEmojiCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every step of a drag, not only on release, so the last position is
                // always saved.
                getSharedPreferences(Constant.PREF_NAME, MODE_PRIVATE).edit().putInt(Constant.EMOJI_COUNT_PREF_KEY, progress + 1).apply();
                showCount(progress + 1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    void showCount(int count) {
        txtEmojiCount.setText("Emojis per send: " + count);
    }
}
