package com.facebook.android;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import eu.weldaria.games.blackjack.Game;
import eu.weldaria.games.blackjack.R;
import eu.weldaria.games.social.AccessToken;
import eu.weldaria.games.social.SessionStore;
import eu.weldaria.games.utils.Utils;

import java.util.Vector;

/**
 * Login button of the mobile login form: sends the username and password off the UI thread and
 * signs in with the reply.
 */
final class LoginFormButtonListener implements View.OnClickListener {
	private Login login;
	private InputMethodManager inputManager;

	LoginFormButtonListener(Login login, InputMethodManager inputManager) {
		this.login = login;
		this.inputManager = inputManager;
	}

	public final void onClick(View view) {
		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		final String username = login.usernameLoginEdit.getText().toString();
		final String password = login.passwordLoginEdit.getText().toString();
		new Thread() {
			public void run() {
				final String reply = Login.loginAccount(username, password);
				login.runOnUiThread(new Runnable() {
					public void run() {
						signIn(login, reply);
					}
				});
			}
		}.start();
	}

	/**
	 * A reply "200|user id|access code|..." saves the access code as the mobile session and opens
	 * Game. Any other reply is shown: the text of its error code, or the reply itself.
	 */
	static void signIn(Login login, String reply) {
		// HttpRequest gives an empty body when the request fails.
		if (reply == null || reply.length() < 2) {
			login.showAlert(login.getString(R.string.error_while_connecting_to_our_servers_check_your_network_connectivity_));
			return;
		}
		Vector parts = Utils.splitString(reply, "|");
		if (!"200".equals(parts.elementAt(0)) || parts.size() < 3) {
			String message = Utils.getErrorMessage((String) parts.elementAt(0), login);
			login.showAlert(message != null ? message : reply);
			return;
		}
		AccessToken token = new AccessToken();
		token.accessToken = (String) parts.elementAt(2);
		SessionStore.saveSession(token, login.getApplicationContext());
		login.gameApp.mappAccessCode = token.accessToken;
		login.gameApp.currentUserId = Long.parseLong((String) parts.elementAt(1));
		Intent intent = new Intent(login, Game.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		login.startActivity(intent);
		login.restartOnExit = false;
		login.finish();
	}
}
