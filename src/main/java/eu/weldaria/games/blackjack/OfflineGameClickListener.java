/*
 * Opens the offline game board on click, but only while GameOff's ready flag is false.
 */
package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.view.View;

final class OfflineGameClickListener implements View.OnClickListener {
	private GameOff activity;

	OfflineGameClickListener(GameOff activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		if (!this.activity.ready) {
			Intent i = new Intent(this.activity, GameBoardOffline.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("offline", true);
			// The board's result comes back to GameOff tagged with request code 1.
			this.activity.startActivityForResult(i, 1);
		}
	}
}
