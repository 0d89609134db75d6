package eu.weldaria.games.blackjack;

import android.view.View;

final class ChatTextClickListener implements View.OnClickListener {

	private GameBoard board;

	ChatTextClickListener( GameBoard board ) {
		this.board = board;
	}

	/**
	 * Each click calls GameBoard.openChatInput once; repeated taps are not filtered here.
	 */
	public final void onClick( View view ) {
		GameBoard.openChatInput(board);
	}
}
