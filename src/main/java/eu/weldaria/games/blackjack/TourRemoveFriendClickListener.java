package eu.weldaria.games.blackjack;

import android.view.View;

/**
 * Listener for the remove friend button.
 * 
 */
final class TourRemoveFriendClickListener implements View.OnClickListener {
	/**
	 * The chat activity containing listened elements.
	 */
	final GameBoardTour	tour;
	/**
	 * Constructors
	 * @param tour the chat activity containing listened elements. 
	 */
	TourRemoveFriendClickListener(GameBoardTour tour) {
		this.tour = tour;
	}
	
	/**
	 * Runs the remove friend runnable on the UI thread.
	 */
	public final void onClick(View v) {
		tour.runOnUiThread(new TourRemoveFriendRunnable(this));
	}
}
