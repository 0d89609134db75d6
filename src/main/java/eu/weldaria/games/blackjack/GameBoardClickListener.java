package eu.weldaria.games.blackjack;

import android.view.View;

final class GameBoardClickListener implements View.OnClickListener {
	
	private GameBoard board;
	
	GameBoardClickListener(GameBoard gameBoard) { board = gameBoard; }

	@Override
	public final void onClick(View view) { GameBoard.openChatInput(board); }

}
