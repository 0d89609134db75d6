/*
 * On the positive button it closes any open ads-free popup, marks the game view as quitting, and
 * posts the game start to the UI thread. The neutral and negative buttons do nothing.
 */
package eu.weldaria.games.blackjack;

import android.content.DialogInterface;

/**
 * Click listener for the board confirmation dialog.
 * 
 */
final class GameBoardDialogClickListener implements DialogInterface.OnClickListener {

	final GameBoard board;
	
	/**
	 * Constructor.
	 * @param board1 {@link GameBoard}
	 */
	GameBoardDialogClickListener(GameBoard board1) {
		this.board = board1;
	}	

	/**
	 * Handles the dialog click.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:				
				if (board.adsFreePopup != null)
					board.adsFreePopup.popup.dismiss();

				// The quitting flag is written under the lock on the Facebook session object,
				// which other code touching gameView.quitting can synchronize on too.
				synchronized (board.gameApp.facebookSession) {
					board.gameView.quitting = true;
				}					
				board.runOnUiThread(new StartGameRunnable(this));
				break;
				
			case DialogInterface.BUTTON_NEUTRAL:
				break;
				
			case DialogInterface.BUTTON_NEGATIVE:
				break;
		}
	}
	
}
