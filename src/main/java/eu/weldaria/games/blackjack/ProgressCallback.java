/*
 * b builds dialog 6 through Settings.onCreateDialog, stores it in settings.progressDialog and
 * shows it; c does nothing.
 */
package eu.weldaria.games.blackjack;

import android.app.ProgressDialog;

public final class ProgressCallback implements com.facebook.android.s {

	private Settings settings;
	
	public ProgressCallback( Settings settings ) {
		super();
		this.settings = settings;
	}

	public final void b() {
		settings.progressDialog = (ProgressDialog) settings.onCreateDialog(6);
		settings.progressDialog.show();
	}

	public final void c() {}

}
