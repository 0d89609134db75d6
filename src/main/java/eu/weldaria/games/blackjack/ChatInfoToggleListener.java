/*
 * Click handler that flips the app-wide chatInfoEnabled flag and stores the new value under the
 * "chat_info_enabled" preference key, so each click inverts the saved setting.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class ChatInfoToggleListener implements android.view.View.OnClickListener {

	ChatInfoToggleListener(Settings settings) {
		this.settings = settings;
	}

	public final void onClick(View view) {
		if (settings.app.chatInfoEnabled)
			settings.app.chatInfoEnabled = false;
		else
			settings.app.chatInfoEnabled = true;
		settings.app.savePreference("chat_info_enabled", settings.app.chatInfoEnabled);
	}

	private Settings settings;
}
