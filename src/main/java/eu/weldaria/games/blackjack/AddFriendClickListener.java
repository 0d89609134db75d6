package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Runs the join table action on the UI thread when clicked.
 * 
 */
final class AddFriendClickListener implements OnClickListener {

	final GameBoard board;
	
	/**
	 * Constructor.
	 * @param board1 {@link GameBoard}
	 */
	AddFriendClickListener(GameBoard board1) {
		this.board = board1;
	}	

	/**
	 * Handles the click event.
	 */
	@Override
	public final void onClick(View view) {
		// The runnable gets this listener and reaches the board through its package-visible field.
		board.runOnUiThread(new AddFriendRunnable(this));		
	}
	
}
