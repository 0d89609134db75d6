/*
 * Scrolls the chat view down by the chat text's height, bringing the newest text into view; the
 * owner handler is used only to reach the activity.
 */
package eu.weldaria.games.views;

import eu.weldaria.games.blackjack.GameBoard;

final class ScrollToBottomRunnable implements Runnable {
		
		private GameBoardHandler owner;
		
		ScrollToBottomRunnable(GameBoardHandler owner) {
			this.owner = owner;
		}

		@Override
		public final void run() {
			((GameBoard)owner.boardView.getContext()).chatScroll.scrollTo(0,
    				((GameBoard)owner.boardView.getContext()).chatText.getHeight());
		}
	}
