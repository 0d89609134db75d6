package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Runs the reject challenge action on the UI thread when clicked.
 * 
 */
final class RejectChallengeClickListener implements OnClickListener {

	final Tournaments tournaments;
	
	/**
	 * Constructor.
	 * @param tournaments1 {@link Tournaments}
	 */
	RejectChallengeClickListener(Tournaments tournaments1) {
		this.tournaments = tournaments1;
	}	

	/**
	 * Handles the click event.
	 */
	@Override
	public final void onClick(View view) {
		// Posts the reject action to the UI thread. The runnable reads tournaments through this
		// listener's package-visible field.
		tournaments.runOnUiThread(new RejectChallengeRunnable(this));		
	}
	
}
