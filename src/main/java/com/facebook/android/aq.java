package com.facebook.android;

import android.view.View;

import eu.weldaria.games.blackjack.R;

/**
 * Forgotten-password button of the mobile panel: shows the recovery form.
 */
final class aq implements View.OnClickListener {
	private Login login;

	aq(Login login) {
		this.login = login;
	}

	public final void onClick(View view) {
		login.buttonsContainer.setVisibility(View.GONE);
		login.mobileContainer.setVisibility(View.VISIBLE);
		login.mobileLoginContainer.setVisibility(View.GONE);
		login.mobileSignupContainer.setVisibility(View.GONE);
		login.mobileForgotContainer.setVisibility(View.VISIBLE);
		login.headerText.setText(R.string.forgot_password);
		// Login's forgotPanelState
		login.panelState = 6;
	}
}
