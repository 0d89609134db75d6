package eu.weldaria.games.blackjack;

/**
 * Scrolls chatScroll to chatText's height so the latest text is in view.
 */
final class ScrollToEndRunnableD implements Runnable {
	private TourPostClickListener owner;
	
	ScrollToEndRunnableD(TourPostClickListener s) {
		this.owner = s;
	}
	
	public final void run() {
		owner.board.chatScroll.scrollTo(0, owner.board.chatText.getHeight());
	}
}
