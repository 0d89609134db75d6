/*
 * Dialog button listener that dismisses the AlertDialog given at construction; the DialogInterface
 * argument and the button id are not used.
 */
package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class TablesDialogDismissListener implements DialogInterface.OnClickListener {

	private final AlertDialog dialog;
	private Tables tables;

	TablesDialogDismissListener(Tables tables, AlertDialog dialog) {
		this.tables = tables;
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface dialogUnused, int buttonId) {
		dialog.dismiss();
	}

}
