package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Finishes the activity.
 * 
 */
final class Bonus1000FinishClickListener implements OnClickListener {

	private Bonus1000 bonus;
	
	/**
	 * Constructor.
	 * @param bonus1 {@link Bonus1000}
	 */
	Bonus1000FinishClickListener(Bonus1000 bonus1) {
		this.bonus = bonus1;
	}	

	/**
	 * Finishes the activity.
	 */
	@Override
	public final void onClick(View view) {
		// Closes the bonus screen before its timer ends.
		bonus.finish();					
	}
	
}
