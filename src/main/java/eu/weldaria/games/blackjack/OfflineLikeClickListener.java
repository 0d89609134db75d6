/*
 * Opens the Like screen from the offline GameOff activity when its ready flag is false.
 */
package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.view.View;

final class OfflineLikeClickListener implements View.OnClickListener {
	private GameOff activity;

	OfflineLikeClickListener(GameOff activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		// Clicks are ignored while ready is true.
		if (!this.activity.ready) {
			final Intent i = new Intent(this.activity, Like.class);
			// Brings back an existing Like and closes the activities above it.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.activity.startActivity(i);
		}
	}
}
