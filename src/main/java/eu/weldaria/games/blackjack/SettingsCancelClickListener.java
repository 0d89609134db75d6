package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Cancels the settings modifications.
 * 
 */
final class SettingsCancelClickListener implements OnClickListener {

	private Settings settings;
	
	/**
	 * Constructor.
	 * @param settings1 {@link Settings}
	 */
	SettingsCancelClickListener(Settings settings1) {
		this.settings = settings1;
	}
	
	/**
	 * Cancels the settings modifications.
	 */
	@Override
    public final void onClick(View v)  {
		final Intent resultIntent = new Intent();
		// Code 140 goes back to the caller. The exit listener reports the same code, so the caller
		// cannot tell cancel from exit.
		settings.setResult(140, resultIntent);
		settings.finish();
	}

}
