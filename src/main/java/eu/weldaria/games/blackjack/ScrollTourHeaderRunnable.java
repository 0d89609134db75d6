package eu.weldaria.games.blackjack;

/**
 * Runnable that scrolls to the bottom of the chat proposals table.
 * 
 */
final class ScrollTourHeaderRunnable implements Runnable {
	/**
	 * The chat activity containing the target.
	 */
	private GameBoardTour tour;
	/**
	 * Constructor
	 * @param tour the chat activity containing the 
	 * target of the operation. 
	 */
	ScrollTourHeaderRunnable(GameBoardTour tour) {
		this.tour = tour;
	}
	
	/**
	 * Scrolls to the bottom of the chat proposals table. 
	 */
	public final void run() {
		tour.chatScroll.scrollTo(0, tour.chatText.getHeight());
	}
}
