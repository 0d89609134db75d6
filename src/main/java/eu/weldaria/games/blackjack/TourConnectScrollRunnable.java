/*
 * Scrolls the board chat view of the owning connect listener to chatText's height, read at run
 * time.
 */
package eu.weldaria.games.blackjack;

final class TourConnectScrollRunnable implements Runnable {
	private TourConnectClickListener owner;
	
	TourConnectScrollRunnable(TourConnectClickListener tourConnectClickListener) {
		this.owner = tourConnectClickListener;
	}
	
	public final void run() {
		owner.board.chatScroll.scrollTo(0, owner.board.chatText.getHeight());
	}
}
