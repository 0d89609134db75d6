/*
 * Sends the typed name to a new settings task, and only when the input holds at least one
 * character.
 */
package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Submits the settings.
 * 
 */
final class SettingsSubmitTextClickListener implements OnClickListener {

	private Settings settings;
	
	/**
	 * Constructor.
	 * @param settings1 {@link Settings}
	 */
	SettingsSubmitTextClickListener(Settings settings1) {
		this.settings = settings1;
	}
	
	/**
	 * Submits the settings.
	 */
	@Override
    public final void onClick(View v)  {
		// A field of spaces passes this check, because the length is tested without trimming.
		if (settings.nameInput.getText() != null && settings.nameInput.getText().toString().length() > 0) {
			new SettingsTask(settings, settings.nameInput.getText().toString(), settings).execute();
		}
	}
	
}
