package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Listens the hide opponent panel button click event.
 * 
 */
final class GameBoardHidePanelClickListener implements OnClickListener {

	private GameBoard board;
	
	/**
	 * Constructor.
	 * @param board1 {@link GameBoard}
	 */
	GameBoardHidePanelClickListener(GameBoard board1) {
		this.board = board1;
	}	

	/**
	 * Handles the hide opponent panel button click event.
	 */
	@Override
	public final void onClick(View view) {
		// INVISIBLE keeps the panel's layout space, so nearby views do not move when it hides.
		board.userProfileLayout.setVisibility(View.INVISIBLE);
	}
	
}
