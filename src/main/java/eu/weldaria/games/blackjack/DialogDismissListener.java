/*
 * Dismisses the AlertDialog stored at construction on any button click, ignoring the
 * DialogInterface and button that onClick receives.
 */
package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	
	private final AlertDialog dialog;
	private Tables tables;

	DialogDismissListener(Tables tables, AlertDialog dialog) {
		this.tables = tables;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
	}

}
