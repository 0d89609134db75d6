package com.facebook.android;

import android.content.DialogInterface;

/**
 * Buttons of the exit dialog: Yes leaves the app (onDestroy then ends the process), No keeps the
 * login screen.
 */
final class ExitDialogListener implements DialogInterface.OnClickListener {
	private Login login;

	ExitDialogListener(Login login) {
		this.login = login;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			login.restartOnExit = true;
			login.finish();
		}
	}
}
