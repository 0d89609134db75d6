package com.facebook.android;

import android.content.Intent;

import eu.weldaria.games.blackjack.Game;

/**
 * Hears how the Facebook sign-in ended. On success the session's token (already saved in
 * "facebook-session" by the session store) goes to GameApp and Game opens; on failure the error
 * is shown.
 */
final class FacebookSignInListener implements aj.AuthListener {
	private Login login;

	FacebookSignInListener(Login login) {
		this.login = login;
	}

	public final void onSignedIn() {
		login.gameApp.fbAccessToken = login.facebookSession.b();
		Intent intent = new Intent(login, Game.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		login.startActivity(intent);
		login.restartOnExit = false;
		login.finish();
	}

	public final void onSignInFailed(String error) {
		login.showAlert(error);
	}
}
