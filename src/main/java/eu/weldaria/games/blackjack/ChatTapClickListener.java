/*
 * Each tap on the attached view calls GameBoard.openChatInput with the stored board.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class ChatTapClickListener implements View.OnClickListener {
	
	private GameBoard board;
	
	ChatTapClickListener(GameBoard gameBoard) { board = gameBoard; }

	@Override
	public final void onClick(View view) { GameBoard.openChatInput(board); }

}
