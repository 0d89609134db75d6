/*
 * Dialog button listener that dismisses the AlertDialog given at construction, not the
 * DialogInterface passed to onClick, whichever button was pressed.
 */
package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class AlertDismissListener3 implements DialogInterface.OnClickListener {
	
	private final AlertDialog dialog;
	private Tables tables;

	AlertDismissListener3(Tables tables, AlertDialog dialog) {
		this.tables = tables;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
	}

}
