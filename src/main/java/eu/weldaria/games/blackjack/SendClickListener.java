package eu.weldaria.games.blackjack;

import android.view.View;

final class SendClickListener implements View.OnClickListener {

	private GameBoard board;
	
	SendClickListener( GameBoard board ) {
		this.board = board;
	}

	public final void onClick( View view ) {
		// Same send path as Enter in ChatEnterKeyListener, but the keyboard stays open.
		GameBoard.sendChatMessage(board);
	}
}
