package com.facebook.android;

import android.view.View;

/**
 * Back button of the mobile panel: returns to the home panel, like the Back key does there.
 */
final class BackButtonListener implements View.OnClickListener {
	private Login login;

	BackButtonListener(Login login) {
		this.login = login;
	}

	public final void onClick(View view) {
		login.buttonsContainer.setVisibility(View.VISIBLE);
		login.mobileContainer.setVisibility(View.GONE);
		login.panelState = login.homePanelState;
	}
}
