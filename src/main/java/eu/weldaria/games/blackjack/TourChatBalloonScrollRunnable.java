/*
 * Scrolls the owning listener's board chat view down to chatText's height as read when it runs.
 */
package eu.weldaria.games.blackjack;

final class TourChatBalloonScrollRunnable implements Runnable {
	private TourChatBalloonClickListener owner;
	
	TourChatBalloonScrollRunnable(TourChatBalloonClickListener listener) {
		this.owner = listener;
	}
	
	public final void run() {
		owner.board.chatScroll.scrollTo(0, owner.board.chatText.getHeight());
	}
}
