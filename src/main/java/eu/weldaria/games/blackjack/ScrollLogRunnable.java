/*
 * Works like the chat scroll, but for the controls log: scrolls chatScrollControls to
 * chatTextControls' height.
 */
package eu.weldaria.games.blackjack;

final class ScrollLogRunnable implements Runnable {

	private GameBoard board;

	ScrollLogRunnable( GameBoard board ) {
		this.board = board;
	}

	public final void run() {
        board.chatScrollControls.scrollTo( 0, board.chatTextControls.getHeight() );
	}
}
