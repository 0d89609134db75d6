package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Submits the selected avatar.
 * 
 */
final class SettingsConfirmClickListener implements OnClickListener {

	private Settings settings;
	
	/**
	 * Constructor.
	 * @param settings1 {@link Settings}
	 */
	SettingsConfirmClickListener(Settings settings1) {
		this.settings = settings1;
	}
	
	/**
	 * Submits the selected avatar, if any.
	 */
	@Override
    public final void onClick(View v) {
		// -2 means nothing has been chosen, so no task is sent until an avatar is picked.
		if (settings.selectedAvatar != -2) {
			new SettingsTask(settings, settings.selectedAvatar, settings).execute();
		}
	}
	
}
