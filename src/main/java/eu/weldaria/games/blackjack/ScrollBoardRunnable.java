package eu.weldaria.games.blackjack;

/**
 * Scrolls the chat proposals table.
 * 
 */
final class ScrollBoardRunnable implements Runnable {
	/**
	 * The chat activity containing the controls to scroll.
	 */
	private GameBoardTour tour;
	/**
	 * Constructors
	 * @param tour the chat activity containing the controls to scroll. 
	 */
	ScrollBoardRunnable(GameBoardTour tour) {
		this.tour = tour;
	}
	/**
	 * Scrolls the chat proposals table.
	 */
	public final void run() {
		tour.chatControlsScroll.scrollTo(0, tour.chatControlsText.getHeight());
	}
}
