/*
 * Scrolls chatScroll to a y equal to chatText's height, which reaches the end of the chat.
 */
package eu.weldaria.games.blackjack;

final class SitFirstScrollRunnable implements Runnable {
	private GameBoard board;

	SitFirstScrollRunnable(GameBoard board) {
		this.board = board;
	}

	@Override
	public final void run() {
		board.chatScroll.scrollTo(0, board.chatText.getHeight());
	}
}
