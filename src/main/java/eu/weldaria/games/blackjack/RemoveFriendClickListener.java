package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Runs the board action on the UI thread when clicked.
 * 
 */
final class RemoveFriendClickListener implements OnClickListener {

	final GameBoard board;
	
	/**
	 * Constructor.
	 * @param board1 {@link GameBoard}
	 */
	RemoveFriendClickListener(GameBoard board1) {
		this.board = board1;
	}	

	/**
	 * Handles the click event.
	 */
	@Override
	public final void onClick(View view) {
		// The runnable gets this listener, not the board, so the board field stays package-visible
		// and final.
		board.runOnUiThread(new RemoveFriendRunnable(this));				
	}
	
}
