package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the chat input when clicked.
 * 
 */
final class ChatKeyboardClickListener implements OnClickListener {

	private GameBoard board;
	
	/**
	 * Constructor.
	 * @param board1 {@link GameBoard}
	 */
	ChatKeyboardClickListener(GameBoard board1) {
		this.board = board1;
	}	

	/**
	 * Handles the click event by opening the chat input.
	 */
	@Override
	public final void onClick(View view) {
		// Calls openChatInput directly on the click, without posting to the UI thread.
		GameBoard.openChatInput(board);
	}

}
