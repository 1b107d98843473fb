package com.zendanor.client.android.bookstore.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host fix (robolectric.properties): Robolectric's showDialog prepares a managed dialog only when
 * it creates it; Android calls onPrepareDialog on every showDialog, which the store's account
 * dialog relies on to show the current sign-in state.
 */
@Implements(Activity.class)
public class ManagedDialogShadow extends ShadowActivity {

	@RealObject
	private Activity activity;

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		// Null on the first showDialog; super creates and prepares that one, so it is not prepared
		// twice.
		Dialog dialog = getDialogById(id);
		if (dialog != null) {
			// onPrepareDialog is protected, so it is called reflectively, with the same arguments,
			// before super shows the dialog.
			ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onPrepareDialog",
					ClassParameter.from(int.class, id), ClassParameter.from(Dialog.class, dialog),
					ClassParameter.from(Bundle.class, args));
		}
		return super.showDialog(id, args);
	}
}
