package eu.weldaria.games.blackjack;

import android.view.View;

/**
 * Listener for the stop game click event.
 * 
 */
final class TourStopClickListener implements View.OnClickListener {
	/**
	 * The activity containing listened elements.
	 */
	final GameBoardTour		tour;
	/**
	 * Constructors
	 * @param tour the activity containing listened elements. 
	 */
	TourStopClickListener(GameBoardTour tour) {
		this.tour = tour;
	}
	
	/**
	 * Pauses the game view and starts the follow-up runnable.
	 */
	public final void onClick(View v) {
		synchronized (tour.app.pauseLock) {
			tour.gameView.paused = true;
		}
		tour.runOnUiThread(new TaskStartRunnable(this));
	}
}
