/*
 * Closes the settings screen with result code 140 and an empty intent, the same way the cancel
 * listener does.
 */
package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Closes the settings.
 * 
 */
final class SettingsExitClickListener implements OnClickListener {

	private Settings settings;
	
	/**
	 * Constructor.
	 * @param settings1 {@link Settings}
	 */
	SettingsExitClickListener(Settings settings1) {
		this.settings = settings1;
	}
	
	/**
	 * Closes the settings.
	 */
	@Override
    public final void onClick(View v)  {
		final Intent resultIntent = new Intent();

		// The result has to be set before finish so the calling activity receives it.
		settings.setResult(140, resultIntent);
		settings.finish();
	}
	
}
