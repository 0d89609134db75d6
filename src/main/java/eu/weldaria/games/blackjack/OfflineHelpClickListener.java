/*
 * Opens the Help screen on click, but only while GameOff's ready flag is false.
 */
package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.view.View;

final class OfflineHelpClickListener implements View.OnClickListener {
	private GameOff activity;

	OfflineHelpClickListener(GameOff activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		if (!this.activity.ready) {
			final Intent i = new Intent(this.activity, Help.class);
			// CLEAR_TOP closes any activities above a Help already in the task.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.activity.startActivity(i);
		}
	}
}
