package eu.weldaria.games.blackjack;

/**
 * Scrolls chatScroll to a y offset equal to chatText's height as read at run time.
 */
final class ChatBalloonScrollRunnable implements Runnable {
	private ChatBalloonClickListener owner;
	
	ChatBalloonScrollRunnable(ChatBalloonClickListener listener) {
		this.owner = listener;
	}
	
	public final void run() {
		owner.board.chatScroll.scrollTo(0, owner.board.chatText.getHeight());
	}
}
