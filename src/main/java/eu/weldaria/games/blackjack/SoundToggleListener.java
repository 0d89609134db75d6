/*
 * Click handler that flips the app's soundEnabled flag and saves the new state under the
 * "sounds_enabled" preference, so each click alternates between on and off.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class SoundToggleListener implements android.view.View.OnClickListener {

	SoundToggleListener(Settings settings) {
		this.settings = settings;
	}

	public final void onClick(View view) {
		if (settings.app.soundEnabled)
			settings.app.soundEnabled = false;
		else
			settings.app.soundEnabled = true;
		settings.app.savePreference("sounds_enabled", settings.app.soundEnabled);
	}

	private Settings settings;
}
