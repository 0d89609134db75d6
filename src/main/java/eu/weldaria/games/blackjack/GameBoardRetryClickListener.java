package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Reconnects the board when clicked.
 * 
 */
final class GameBoardRetryClickListener implements OnClickListener {

	private GameBoard board;
	
	/**
	 * Constructor.
	 * @param board1 {@link GameBoard}
	 */
	GameBoardRetryClickListener(GameBoard board1) {
		this.board = board1;
	}	

	/**
	 * Handles the click event by reconnecting.
	 */
	@Override
	public final void onClick(View view) {
		// Calls reconnect directly on the click, without posting to the UI thread.
		GameBoard.openChatInput(board);
	}

}
