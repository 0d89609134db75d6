/*
 * Button handler that dismisses the AlertDialog it was built with.
 */
package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissDialogListener4 implements DialogInterface.OnClickListener {
	private GameOff activity;
	private final AlertDialog dialog;

	DismissDialogListener4(GameOff activity,
			AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface d, int which) {
		// The dialog given at construction is closed, and the button index is ignored.
		this.dialog.dismiss();
	}
}
