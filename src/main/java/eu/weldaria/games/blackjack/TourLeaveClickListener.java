package eu.weldaria.games.blackjack;

import android.view.View;

final class TourLeaveClickListener implements View.OnClickListener {

	final GameBoardTour tour;

	TourLeaveClickListener( GameBoardTour tour ) {
		this.tour = tour;
	}

	public final void onClick( View view ) {
		// runOnUiThread runs at once when already on the UI thread, as a click handler is.
		tour.runOnUiThread( new StartTourTaskRunnable( this ) );
	}
}
