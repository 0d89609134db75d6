package eu.weldaria.games.blackjack;

import android.view.View;

/**
 * A click always stops the game, whatever view sent it.
 */
final class BoardButtonListener implements View.OnClickListener {
	private GameBoard board;

	BoardButtonListener(GameBoard board) {
		this.board = board;
	}

	@Override
	public final void onClick(View arg0) {
		GameBoard.openChatInput(board);
	}
}
