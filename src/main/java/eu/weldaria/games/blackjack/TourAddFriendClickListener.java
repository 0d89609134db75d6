/*
 * Queues TourAddFriendRunnable through runOnUiThread; a click already arrives on the UI thread, so
 * the runnable runs at once.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class TourAddFriendClickListener implements View.OnClickListener {

	final GameBoardTour tour;

	TourAddFriendClickListener( GameBoardTour tour ) {
		this.tour = tour;
	}

	public final void onClick( View view ) {
		tour.runOnUiThread( new TourAddFriendRunnable( this ) );
	}
}
