/*
 * Sets an activity window's screen brightness from the intent's float extra "app_brightness",
 * never below 0.2. For example, an extra of 0.05 becomes 0.2, and an intent without extras also
 * ends at 0.2 because the default of 0.02 is raised.
 */
package com.zendanor.bowker.android.util.display;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

public class BrightnessHelper {
    static WindowManager.LayoutParams layoutParams;
    public static void applyBrightness(final Activity act,
                                       final Intent intent) {
        float brightnessSettings = 0.02f;
        final Bundle b = intent.getExtras();
        if (b != null) {
            // A Bundle without this key returns 0.0f here, which the floor below raises to 0.2.
            brightnessSettings = b.getFloat("app_brightness");
        }

        layoutParams = act.getWindow().getAttributes();
        if (brightnessSettings < 0.2f) {
            brightnessSettings = 0.2f;
        }
        layoutParams.screenBrightness = brightnessSettings;
        act.getWindow().setAttributes(layoutParams);


    }
}
