/*
 * Opens the offline ranking screen (RankingOff) from GameOff, with request code 4, so GameOff gets
 * its result.
 */
package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.view.View;

final class OfflineRankingClickListener implements View.OnClickListener {
	private GameOff activity;

	OfflineRankingClickListener(GameOff activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		// While GameOff's ready flag is true, a click does nothing.
		if (!this.activity.ready) {
			final Intent i = new Intent(this.activity, RankingOff.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.activity.startActivityForResult(i, 4);
		}
	}
}
