package eu.weldaria.games.blackjack;

import android.view.View;

/**
 * Listener that shows the chat controls.
 * 
 */
final class TourChatHighlightClickListener implements View.OnClickListener {
	/**
	 * The chat activity containing listened elements.
	 */
	final GameBoardTour	tour;
	/**
	 * Constructors
	 * @param tour the chat activity containing listened elements. 
	 */
	TourChatHighlightClickListener(GameBoardTour tour) {
		this.tour = tour;
	}
	
	/**
	 * Update view elements to reflect chat controls presence.
	 */
	public final void onClick(View v) {
		tour.chatBalloons.setVisibility(View.GONE);
		tour.chatBalloonHighlight.setVisibility(View.GONE);
		tour.chatContainer.setVisibility(View.VISIBLE);
		synchronized (tour.app.stateLock) {
			GameBoardTour.state = GameBoardTour.stateSending;
		}
		tour.chatScroll.post(new ScrollToBottomRunnable(this));
	}

}
