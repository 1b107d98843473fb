/*
 * Connects the volume seek bar to the reader. Every progress change stores the level in
 * reader.volumeLevel, turning 100 into 99, and applies it through setVolume. Touch start and touch
 * stop swap the end icons, and touch stop also saves the level to preferences under "Volume". The
 * stop handler reads the shared volumeLevel back, so it always sees the capped value.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.widget.SeekBar;

import com.zendanor.client.android.bookstore.reader.DrawableRes;

/**
 * Maps the volume seek bar to the player volume and persists the level when dragging ends.
 */
class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final EPUB3Reader reader;

    VolumeSeekBarListener(EPUB3Reader reader) {
        this.reader = reader;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so setting the progress from code also changes the volume.
        this.reader.volumeLevel = progress;
        // Caps the level at 99 because the log volume curve takes log(100 - level), which is
        // undefined at 100.
        if (this.reader.volumeLevel == 100) {
            this.reader.volumeLevel = 99;
        }
        // For example, dragging to the far end gives progress 100, and 99 is what gets applied and
        // later saved.
        this.reader.setVolume(this.reader.volumeLevel);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Clears the min and max icons while dragging. They are set again at the ends when
        // dragging stops.
        this.reader.volumeFullButton.setImageResource(DrawableRes.epub3_sound);
        this.reader.volumeMuteButton.setImageResource(DrawableRes.epub3_sound_mute);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Level 0 shows the minimum icon and 99 shows the maximum icon.
        if (this.reader.volumeLevel == 0) {
            this.reader.volumeMuteButton.setImageResource(DrawableRes.epub3_sound_minimum);
        } else if (this.reader.volumeLevel == 99) {
            this.reader.volumeFullButton.setImageResource(DrawableRes.epub3_sound_maximum);
        }
        // Saved only when the drag stops, not on every progress change.
        this.reader.preferencesEditor.putInt("Volume", this.reader.volumeLevel);
        this.reader.preferencesEditor.commit();
    }
}
