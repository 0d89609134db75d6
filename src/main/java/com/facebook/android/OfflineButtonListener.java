/*
 * Opens GameOff on top of a cleared task and finishes Login, skipping sign-in.
 */
package com.facebook.android;

import android.content.Intent;
import android.view.View;

import eu.weldaria.games.blackjack.GameOff;

/**
 * Offline button: opens the offline lobby without signing in.
 */
final class OfflineButtonListener implements View.OnClickListener {
	private Login login;

	OfflineButtonListener(Login login) {
		this.login = login;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(login, GameOff.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		login.startActivity(intent);
		// Cleared so Login's onDestroy does not end the process, as it does after the exit
		// dialog's Yes.
		login.restartOnExit = false;
		login.finish();
	}
}
