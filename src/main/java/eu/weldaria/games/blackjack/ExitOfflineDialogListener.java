package eu.weldaria.games.blackjack;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Listener for the exit confirmation.
 * 
 */
final class ExitOfflineDialogListener implements DialogInterface.OnClickListener {
	/**
	 * The board activity that shows the dialog
	 */
	private GameBoardOffline board;
	
	/**
	 * Constructors
	 * @param board the board activity that shows the dialog 
	 */
	ExitOfflineDialogListener(GameBoardOffline board) {
		this.board = board;
	}
	
	/**
	 * Closes the board activity if input was yes.
	 */
	public void onClick(DialogInterface dialog, 
			int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			Intent i = new Intent();
			board.setResult(Activity.RESULT_OK, i);
			board.finish();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}			
	}
}
