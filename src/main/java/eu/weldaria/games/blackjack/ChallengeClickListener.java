package eu.weldaria.games.blackjack;

import android.view.View;
import android.widget.Toast;

/**
 * Listener for the start challenge click event.
 * 
 */
final class ChallengeClickListener implements View.OnClickListener {
	/**
	 * The adapter containing listened elements (cells).
	 */
	final TournamentListAdapter			holder;
	/**
	 * The model of the cell (tournament observed).
	 */
	private final TournamentInfo	tournament;
	/**
	 * Constructors
	 * @param holder the adapter containing listened elements (cells). 
	 * @param t the tournament observed.
	 */	
	ChallengeClickListener(TournamentListAdapter holder,
			TournamentInfo t) {
		this.holder = holder;
		this.tournament = t;
	}
	public final void onClick(View v) {
		if (!holder.tournaments.loading) {
			if (holder.tournaments.gameApp.getCurrentSeat().score >= tournament.buyIn) {
				holder.tournaments.runOnUiThread(new HideAndStartRunnable(this, tournament));
			} else {
				Toast.makeText(holder.tournaments, R.string.your_chips_balance_is_not_enough_to_challenge_for_that_tournament, Toast.LENGTH_LONG).show();
			}
		}
	}
}
