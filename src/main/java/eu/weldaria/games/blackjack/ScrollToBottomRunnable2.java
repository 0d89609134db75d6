package eu.weldaria.games.blackjack;

/**
 * Scrolls endText to a y offset equal to chatControlsScroll's height as read at run time.
 */
final class ScrollToBottomRunnable2 implements Runnable {
	private StartGameClickListener owner;
	
	ScrollToBottomRunnable2(StartGameClickListener tourConnectClickListener) {
		this.owner = tourConnectClickListener;
	}
	
	public final void run() {
		owner.board.endText.scrollTo(0, owner.board.chatControlsScroll.getHeight());
	}
}
