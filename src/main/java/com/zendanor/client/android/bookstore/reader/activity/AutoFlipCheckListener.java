/*
 * Keeps the reader's auto page-flip flag in step with the settings check box and stores it under
 * "PageAutoFlip", the key setupLayout reads when the reader starts.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.util.Log;
import android.widget.CompoundButton;

/**
 * Saves the auto page-flip toggle both in memory and to preferences.
 */
class AutoFlipCheckListener implements CompoundButton.OnCheckedChangeListener {
    final EPUB3Reader reader;

    AutoFlipCheckListener(EPUB3Reader reader) {
        this.reader = reader;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.i("EPUB3 Reader", "onCheckedChanged() : isChecked : " + isChecked);
        // showSettings reads this field to set the check box the next time the settings popup
        // opens.
        this.reader.pageAutoFlip = isChecked;
        this.reader.preferencesEditor.putBoolean("PageAutoFlip", this.reader.pageAutoFlip);
        // commit writes synchronously, so the setting is stored before the callback returns.
        this.reader.preferencesEditor.commit();
    }
}
