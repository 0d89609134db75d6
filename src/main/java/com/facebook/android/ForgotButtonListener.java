package com.facebook.android;

import eu.weldaria.games.blackjack.R;

/**
 * The forgotten-password button: shows the mobile panel with the e-mail form.
 */
final class ForgotButtonListener extends MobileLoginButtonListener {

	ForgotButtonListener(Login login) {
		super(login, login.forgotPanelState, login.mobileForgotContainer, R.string.forgot_password);
	}
}
