/*
 * Shows an OffersPopup built with the clicked view, but only while GameOff's ready flag is false.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class OfflineHelpImageClickListener implements View.OnClickListener {
	private GameOff activity;

	OfflineHelpImageClickListener(GameOff activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!this.activity.ready) {
			new OffersPopup(this.activity, v).show();
		}
	}
}
