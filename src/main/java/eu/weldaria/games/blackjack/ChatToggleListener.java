/*
 * Click handler that inverts the app's chatEnabled flag and saves the result under the
 * "chat_enabled" preference, so successive clicks alternate it.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class ChatToggleListener implements android.view.View.OnClickListener {

	ChatToggleListener(Settings settings) {
		this.settings = settings;
	}

	public final void onClick(View view) {
		if (settings.app.chatEnabled)
			settings.app.chatEnabled = false;
		else
			settings.app.chatEnabled = true;
		settings.app.savePreference("chat_enabled", settings.app.chatEnabled);
	}

	private Settings settings;
}
