package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.view.View;

/**
 * Listener of leave table click event.
 * 
 */
final class LeaveTableClickListener implements View.OnClickListener {
	/**
	 * The activity containing listened elements.
	 */
	private GameBoardOffline board;
	/**
	 * Constructors
	 * @param board the activity containing listened elements. 
	 */
	LeaveTableClickListener(GameBoardOffline board) {
		this.board = board;
	}
	
	/**
	 * Shows a leave table confirmation dialog. 
	 */
	public final void onClick(View v) {
		new AlertDialog.Builder(board).setMessage(R.string.you_are_about_to_leave_table_are_you_sure_)
			.setPositiveButton(R.string.yes, board.dismissListener).setNegativeButton(R.string.no, board.dismissListener).show();
	}
}
