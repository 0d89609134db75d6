/*
 * Asks for confirmation before leaving the table; both buttons go to board.leaveTableListener,
 * which receives the pressed button's identifier from the dialog.
 */
package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.view.View;

final class LeaveTableClickListener2 implements View.OnClickListener {

	private GameBoard board;

	LeaveTableClickListener2( GameBoard board ) {
		this.board = board;
	}

	public final void onClick( View v ) {
		new AlertDialog.Builder( board ).setMessage( R.string.you_are_about_to_leave_table_are_you_sure_ ).setPositiveButton( R.string.yes, board.leaveTableListener ).setNegativeButton( R.string.no, board.leaveTableListener ).show();
	}
}
