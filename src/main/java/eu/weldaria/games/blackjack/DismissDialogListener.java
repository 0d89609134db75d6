/*
 * Button handler that dismisses the AlertDialog it was built with.
 */
package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	private UsernameSubmitListener owner;
	private final AlertDialog dialog;

	DismissDialogListener(UsernameSubmitListener owner,
			AlertDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface d, int which) {
		// The dialog given at construction is closed, and the button index is ignored.
		this.dialog.dismiss();
	}
}
