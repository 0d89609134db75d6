package com.facebook.android;

import eu.weldaria.games.blackjack.R;

/**
 * The sign-up button: shows the mobile panel with the sign-up form.
 */
final class SignupButtonListener extends MobileLoginButtonListener {

	SignupButtonListener(Login login) {
		super(login, login.signupPanelState, login.mobileSignupContainer, R.string.sign_up);
	}
}
