/*
 * Closes the Bonus it was built with when clicked, whichever view was clicked.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class BonusFinishClickListener implements View.OnClickListener {

	private Bonus bonus;

	BonusFinishClickListener( Bonus bonus ) {
		this.bonus = bonus;
	}

	public final void onClick( View view ) {
		bonus.finish();
	}
}
