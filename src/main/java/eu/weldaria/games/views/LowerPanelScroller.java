/*
 * Scrolls chatScrollControls down by the height of chatTextControls, showing the end of that text;
 * the view's context must be a GameBoard.
 */
package eu.weldaria.games.views;

import eu.weldaria.games.blackjack.GameBoard;

final class LowerPanelScroller implements Runnable {

	private GameBoardView view;

	LowerPanelScroller(GameBoardView view) {
		super();
		this.view = view;
	}

	@Override
	public final void run() {
		((GameBoard) view.getContext()).chatScrollControls.scrollTo(
				0,
				((GameBoard) view.getContext()).chatTextControls
						.getHeight());
	}
}
