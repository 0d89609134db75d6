/*
 * Sends the forgotten-password email to the server on a new thread and shows the reply in an alert
 * back on the UI thread. The email is read before the thread starts, so later edits to the field
 * are not sent.
 */
package com.facebook.android;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import eu.weldaria.games.blackjack.R;

/**
 * Send button of the forgotten-password form: sends the email off the UI thread and shows the
 * server's reply.
 */
final class ForgotFormButtonListener implements View.OnClickListener {
	private Login login;
	private InputMethodManager inputManager;

	ForgotFormButtonListener(Login login, InputMethodManager inputManager) {
		this.login = login;
		this.inputManager = inputManager;
	}

	public final void onClick(View view) {
		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		final String email = login.emailForgotEdit.getText().toString();
		new Thread() {
			public void run() {
				final String reply = Login.recoverPassword(email);
				login.runOnUiThread(new Runnable() {
					public void run() {
						// A missing or empty reply is treated as a failed connection.
						if (reply == null || reply.length() == 0) {
							login.showAlert(login.getString(R.string.error_while_connecting_to_our_servers_check_your_network_connectivity_));
						} else {
							login.showAlert(reply);
						}
					}
				});
			}
		}.start();
	}
}
