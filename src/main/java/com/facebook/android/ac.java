package com.facebook.android;

import android.view.View;

import eu.weldaria.games.blackjack.R;

/**
 * Sign-up button of the mobile panel: shows the sign-up form.
 */
final class ac implements View.OnClickListener {
	private Login login;

	ac(Login login) {
		this.login = login;
	}

	public final void onClick(View view) {
		login.buttonsContainer.setVisibility(View.GONE);
		login.mobileContainer.setVisibility(View.VISIBLE);
		login.mobileLoginContainer.setVisibility(View.GONE);
		login.mobileSignupContainer.setVisibility(View.VISIBLE);
		login.mobileForgotContainer.setVisibility(View.GONE);
		login.headerText.setText(R.string.sign_up);
		// Login's signupPanelState
		login.panelState = 5;
	}
}
