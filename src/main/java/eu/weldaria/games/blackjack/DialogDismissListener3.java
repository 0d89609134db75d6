/*
 * Button click handler that dismisses the AlertDialog it was given at construction. The dialog and
 * button index passed to onClick are ignored.
 */
package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class DialogDismissListener3 implements DialogInterface.OnClickListener {
    private Tournaments owner;
    private final AlertDialog dialog;
    
    DialogDismissListener3(final Tournaments owner, final AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final DialogInterface arg0, final int arg1) {
        dialog.dismiss();
    }
}
