package com.facebook.android;

import android.view.View;

import eu.weldaria.games.blackjack.R;

/**
 * Mobile login button: shows the mobile panel with its login form.
 */
final class z implements View.OnClickListener {
	private Login login;

	z(Login login) {
		this.login = login;
	}

	public final void onClick(View view) {
		login.buttonsContainer.setVisibility(View.GONE);
		login.mobileContainer.setVisibility(View.VISIBLE);
		login.mobileLoginContainer.setVisibility(View.VISIBLE);
		login.mobileSignupContainer.setVisibility(View.GONE);
		login.mobileForgotContainer.setVisibility(View.GONE);
		login.headerText.setText(R.string.mobile_login);
		// Login's mobilePanelState
		login.panelState = 4;
	}
}
