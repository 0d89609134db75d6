/*
 * Button listener that dismisses the alert dialog given at construction, whichever button was
 * pressed, keeping a reference to the Tables screen.
 */
package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class TablesAlertDismissListener3 implements DialogInterface.OnClickListener {
	private final AlertDialog dia;
	private Tables tables;
	
    TablesAlertDismissListener3(Tables tables, AlertDialog dia) {
    	this.dia = dia;
    	this.tables = tables;
    }

    public final void onClick(DialogInterface dialog, int which) {
    	dia.dismiss();
    }
}
