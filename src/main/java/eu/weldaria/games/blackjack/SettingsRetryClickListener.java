package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Resends the settings request.
 * 
 */
final class SettingsRetryClickListener implements OnClickListener {

	private Settings settings;
	
	/**
	 * Constructor.
	 * @param settings1 {@link Settings}
	 */
	SettingsRetryClickListener(Settings settings1) {
		this.settings = settings1;
	}
	
	/**
	 * Resends the settings request.
	 */
	@Override
    public final void onClick(View v)  {
		// Resends with -1 as the argument. -1 is not the -2 used as "no selection".
		new SettingsTask(settings, -1, settings).execute();
	}
	
}
