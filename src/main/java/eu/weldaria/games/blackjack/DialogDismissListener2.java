/*
 * Dialog button listener that dismisses the AlertDialog passed to its constructor, ignoring the
 * clicked DialogInterface and the button id.
 */
package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DialogDismissListener2 implements DialogInterface.OnClickListener {

	private final AlertDialog dialog;
	private Tables tables;

	DialogDismissListener2(Tables tables, AlertDialog dialog) {
		this.tables = tables;
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface dialogUnused, int buttonId) {
		dialog.dismiss();
	}

}
