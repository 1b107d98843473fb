package com.zendanor.android.commons;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Sets a font from the app's assets on every text view of a view tree (popups, dialogs). */
public final class FontApplier {

	private FontApplier() {
	}

	/** assetFontPath is relative to the assets folder, e.g. "fonts/ClearSans-Regular.ttf". */
	public static void applyFont(Context context, View root, String assetFontPath) {
		// One Typeface is made per call and shared by the whole tree; a missing asset makes
		// createFromAsset throw.
		apply(root, Typeface.createFromAsset(context.getAssets(), assetFontPath));
	}

	private static void apply(View view, Typeface typeface) {
		// Subclasses such as Button and EditText are TextViews too; a TextView's own children are
		// not searched.
		if (view instanceof TextView) {
			((TextView) view).setTypeface(typeface);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				apply(group.getChildAt(i), typeface);
			}
		}
	}
}
