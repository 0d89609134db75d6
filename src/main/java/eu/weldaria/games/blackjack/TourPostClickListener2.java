package eu.weldaria.games.blackjack;

import android.view.View;

/**
 * Listener for fast chat proposals click event.
 * 
 */
final class TourPostClickListener2 implements View.OnClickListener {
	/**
	 * The chat activity containing listened elements.
	 */
	final GameBoardTour	tour;
	/**
	 * Constructors
	 * @param tour the chat activity containing listened elements. 
	 */
	TourPostClickListener2(GameBoardTour tour) {
		this.tour = tour;
	}
	
	/**
	 * Runs the launch task runnable on the UI thread.
	 */
	public final void onClick(View v) {
		tour.runOnUiThread(new LaunchTaskRunnable(this));
	}
}
