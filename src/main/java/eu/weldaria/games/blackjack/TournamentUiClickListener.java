package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Runs the join table action on the UI thread when clicked.
 * 
 */
final class TournamentUiClickListener implements OnClickListener {

	final Tournaments tournaments;
	
	/**
	 * Constructor.
	 * @param tournaments1 {@link Tournaments}
	 */
	TournamentUiClickListener(Tournaments tournaments1) {
		this.tournaments = tournaments1;
	}	

	/**
	 * Handles the click event.
	 */
	@Override
	public final void onClick(View view) {
		// Posts the join action to the UI thread. The runnable reads tournaments through this
		// listener's package-visible field.
		tournaments.runOnUiThread(new JoinTableRunnable(this));		
	}
	
}
