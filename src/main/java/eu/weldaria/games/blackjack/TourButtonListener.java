package eu.weldaria.games.blackjack;

import android.view.View;

/**
 * A click always leaves the tournament.
 */
final class TourButtonListener implements View.OnClickListener {
	private GameBoardTour tour;

	TourButtonListener(GameBoardTour tour) {
		this.tour = tour;
	}

	@Override
	public final void onClick(View arg0) {
		this.tour.leaveTournament();
	}
}
