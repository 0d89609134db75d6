package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Submits the settings with an empty name.
 * 
 */
final class SettingsSubmitEmptyClickListener implements OnClickListener {

	private Settings settings;
	
	/**
	 * Constructor.
	 * @param settings1 {@link Settings}
	 */
	SettingsSubmitEmptyClickListener(Settings settings1) {
		this.settings = settings1;
	}
	
	/**
	 * Submits the settings.
	 */
	@Override
    public final void onClick(View v)  {
		// Always sends an empty name. SettingsSubmitTextClickListener only ever sends a non-empty
		// one.
		new SettingsTask(settings, "", settings).execute();
	}
	
}
