/*
 * Opens Settings on click with the extra offline set to true, but only while GameOff's ready flag
 * is false.
 */
package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.view.View;

final class OfflineSettingsClickListener implements View.OnClickListener {
	private GameOff activity;

	OfflineSettingsClickListener(GameOff activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		if (!this.activity.ready) {
			final Intent i = new Intent(this.activity, Settings.class);
			// CLEAR_TOP closes any activities above a Settings already in the task.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("offline", true);
			this.activity.startActivity(i);
		}
	}
}
