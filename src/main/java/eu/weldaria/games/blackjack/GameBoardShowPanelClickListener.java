package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Shows the advertising panel.
 * 
 */
final class GameBoardShowPanelClickListener implements OnClickListener {

	private GameBoard board;
	
	/**
	 * Constructor.
	 * @param board1 {@link GameBoard}
	 */
	GameBoardShowPanelClickListener(GameBoard board1) {
		this.board = board1;
	}

	/**
	 * Shows the advertising panel.
	 */
	@Override
	public final void onClick(View view) {
		// The popup is kept in adsFreePopup so GameBoardDialogClickListener can dismiss it before
		// a game starts.
		board.adsFreePopup = new AdsFreePopup(board, view);
		board.adsFreePopup.show();
	}
	
}
