package eu.weldaria.games.blackjack;

import android.content.DialogInterface;

/**
 * Click listener for the reconnect alert.
 * 
 */
final class GameBoardDialogListener implements DialogInterface.OnClickListener {

	final GameBoard board;
	
	/**
	 * Constructor.
	 * @param board1 {@link GameBoard}
	 */
	GameBoardDialogListener(GameBoard board1) {
		this.board = board1;
	}	
	
	/**
	 * Handles the reconnect alert click.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				// Same lock as GameBoardDialogClickListener before quitting is set.
				synchronized (board.gameApp.facebookSession) {
					board.gameView.quitting = true;
				}				
				// Posts the reconnect to the UI thread. The runnable gets this listener.
				board.runOnUiThread(new ReconnectRunnable(this));
				break;
			
			case DialogInterface.BUTTON_NEUTRAL:
				break;
				
			case DialogInterface.BUTTON_NEGATIVE:
				break;
				
		}
	}
	
}
