package com.facebook.android;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import eu.weldaria.games.blackjack.R;

/**
 * Sign-up button of the sign-up form: checks that both passwords match, sends the form off the
 * UI thread and signs in with the reply, as the login form does.
 */
final class SignupFormButtonListener implements View.OnClickListener {
	private Login login;
	private InputMethodManager inputManager;

	SignupFormButtonListener(Login login, InputMethodManager inputManager) {
		this.login = login;
		this.inputManager = inputManager;
	}

	public final void onClick(View view) {
		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		final String username = login.usernameSignupEdit.getText().toString();
		final String password = login.passwordSignupEdit.getText().toString();
		final String email = login.emailSignupEdit.getText().toString();
		if (!password.equals(login.passwordConfirmEdit.getText().toString())) {
			login.showAlert(login.getString(R.string.passwords_do_not_match));
			return;
		}
		new Thread() {
			public void run() {
				final String reply = login.registerAccount(username, password, email);
				login.runOnUiThread(new Runnable() {
					public void run() {
						LoginFormButtonListener.signIn(login, reply);
					}
				});
			}
		}.start();
	}
}
