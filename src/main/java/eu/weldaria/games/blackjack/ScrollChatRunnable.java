/*
 * Scrolls chatScroll to a y equal to chatText's height, which shows the last lines of the log.
 */
package eu.weldaria.games.blackjack;

final class ScrollChatRunnable implements Runnable {

	private GameBoard board;

	ScrollChatRunnable( GameBoard board ) {
		this.board = board;
	}

	public final void run() {
        board.chatScroll.scrollTo( 0, board.chatText.getHeight() );
	}
}
