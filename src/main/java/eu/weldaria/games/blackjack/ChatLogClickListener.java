package eu.weldaria.games.blackjack;

import android.view.View;

/**
 * A click always opens the chat input, whatever view sent it.
 */
final class ChatLogClickListener implements View.OnClickListener {
	private GameBoard board;

	ChatLogClickListener(GameBoard board) {
		this.board = board;
	}

	@Override
	public final void onClick(View arg0) {
		GameBoard.openChatInput(board);
	}
}
