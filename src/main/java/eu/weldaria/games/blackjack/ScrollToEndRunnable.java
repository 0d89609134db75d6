/*
 * Scrolls the board chat to a y offset equal to the chat text's height, which the scroll view
 * clamps to its bottom.
 */
package eu.weldaria.games.blackjack;

final class ScrollToEndRunnable implements Runnable {
	private ChatHighlightClickListener host;

	ScrollToEndRunnable(ChatHighlightClickListener host) {
		this.host = host;
	}

	@Override
	public final void run() {
		host.board.chatScroll.scrollTo(0, host.board.chatText.getHeight());
	}
}
