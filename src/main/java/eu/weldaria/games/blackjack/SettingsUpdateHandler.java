/*
 * Handler that refreshes the settings list adapter when a message carries the string "update_list"
 * under "cmd"; other commands change nothing.
 */
package eu.weldaria.games.blackjack;

import android.os.Handler;
import android.os.Message;

final class SettingsUpdateHandler extends Handler {

	SettingsUpdateHandler(Settings settings) {
	    this.settings = settings;
	}

	public final void handleMessage(Message message) {
		String s = message.getData().getString("cmd");
		if (s.equals("update_list"))
			settings.listAdapter.notifyDataSetChanged();
	}

	private Settings settings;
}
