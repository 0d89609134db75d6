/*
 * Scrolls the tour chat to a y offset equal to the chat text's height, which the scroll view
 * clamps to its bottom.
 */
package eu.weldaria.games.blackjack;

final class ScrollToBottomRunnable implements Runnable {
	private TourChatHighlightClickListener host;

	ScrollToBottomRunnable(TourChatHighlightClickListener host) {
		this.host = host;
	}

	@Override
	public final void run() {
		host.tour.chatScroll.scrollTo(0, host.tour.chatText.getHeight());
	}
}
