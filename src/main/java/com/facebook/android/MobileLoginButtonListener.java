package com.facebook.android;

import android.view.View;

import eu.weldaria.games.blackjack.R;

/**
 * The mobile login button: shows the mobile panel with the login form and header, and sets
 * Login's panel state to match. The sign-up (SignupButtonListener) and forgotten-password
 * (ForgotButtonListener) buttons do the same with their own form.
 */
class MobileLoginButtonListener implements View.OnClickListener {
	private Login login;
	private int state;
	private View form;
	private int header;

	MobileLoginButtonListener(Login login) {
		this(login, login.mobilePanelState, login.mobileLoginContainer, R.string.mobile_login);
	}

	MobileLoginButtonListener(Login login, int state, View form, int header) {
		this.login = login;
		this.state = state;
		this.form = form;
		this.header = header;
	}

	public final void onClick(View view) {
		login.buttonsContainer.setVisibility(View.GONE);
		login.mobileContainer.setVisibility(View.VISIBLE);
		login.mobileLoginContainer.setVisibility(View.GONE);
		login.mobileSignupContainer.setVisibility(View.GONE);
		login.mobileForgotContainer.setVisibility(View.GONE);
		form.setVisibility(View.VISIBLE);
		login.headerText.setText(header);
		login.panelState = state;
	}
}
