package eu.weldaria.games.blackjack;

/**
 * Scrolls chatScroll to a y offset equal to chatText's height as read at run time.
 */
final class ScrollToBottomRunnable2 implements Runnable {
	private StartGameClickListener owner;
	
	ScrollToBottomRunnable2(StartGameClickListener tourConnectClickListener) {
		this.owner = tourConnectClickListener;
	}
	
	public final void run() {
		owner.board.chatScroll.scrollTo(0, owner.board.chatText.getHeight());
	}
}
