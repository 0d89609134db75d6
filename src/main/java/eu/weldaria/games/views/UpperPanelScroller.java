/*
 * Scrolls chatScroll to the full height of chatText, showing the latest chat text; the view's
 * context must be a GameBoard.
 */
package eu.weldaria.games.views;

import eu.weldaria.games.blackjack.GameBoard;

final class UpperPanelScroller implements Runnable {

	private GameBoardView view;

	UpperPanelScroller(GameBoardView view) {
		super();
		this.view = view;
	}

	@Override
	public final void run() {
		((GameBoard) view.getContext()).chatScroll
				.scrollTo(0, ((GameBoard) view.getContext()).chatText
						.getHeight());
	}
}
