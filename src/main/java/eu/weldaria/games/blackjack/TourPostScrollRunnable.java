package eu.weldaria.games.blackjack;

/**
 * Scrolls chatScroll to chatText's height so the latest text is in view.
 */
final class TourPostScrollRunnable implements Runnable {
	private TourPostClickListener owner;
	
	TourPostScrollRunnable(TourPostClickListener listener) {
		this.owner = listener;
	}
	
	public final void run() {
		owner.board.chatScroll.scrollTo(0, owner.board.chatText.getHeight());
	}
}
