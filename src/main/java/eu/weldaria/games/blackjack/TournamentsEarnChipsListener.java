/*
 * Ends the Tournaments screen on any click, setting result code 152 with an empty intent before
 * finishing.
 */
package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.view.View;

final class TournamentsEarnChipsListener implements View.OnClickListener {
	private Tournaments owner;
	
	TournamentsEarnChipsListener(final Tournaments owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(final View v) {
		Intent intent = new Intent();
		owner.setResult(152, intent);
		owner.finish();
	}
}
