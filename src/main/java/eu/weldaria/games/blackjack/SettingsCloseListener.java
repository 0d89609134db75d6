/*
 * Click handler that closes the settings screen and reports result code 122 to the activity that
 * started it.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class SettingsCloseListener implements android.view.View.OnClickListener {

	SettingsCloseListener(Settings settings) {
		this.settings = settings;
	}

	public final void onClick(View view) {
		settings.setResult(122);
		settings.finish();
	}

	private Settings settings;
}
