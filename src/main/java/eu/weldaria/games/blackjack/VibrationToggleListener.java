/*
 * Click handler that inverts the app's vibrationEnabled flag and stores it under the
 * "vibration_enabled" preference right away, so after each click the saved value matches the flag.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class VibrationToggleListener
	implements android.view.View.OnClickListener
{

	VibrationToggleListener(Settings settings)
	{
		this.settings = settings;
	}

	public final void onClick(View view)
	{
		if(settings.app.vibrationEnabled)
			settings.app.vibrationEnabled = false;
		else
			settings.app.vibrationEnabled = true;
		settings.app.savePreference("vibration_enabled", settings.app.vibrationEnabled);
	}

	private Settings settings;
}
