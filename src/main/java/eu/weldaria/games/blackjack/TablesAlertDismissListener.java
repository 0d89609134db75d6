package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class TablesAlertDismissListener implements DialogInterface.OnClickListener {
	private final AlertDialog dia;
	private Tables tab;
	
    TablesAlertDismissListener(Tables tab, AlertDialog dia) {
    	this.dia = dia;
    	this.tab = tab;
    }

    public final void onClick(DialogInterface dialog, int which) {
    	dia.dismiss();
    }
}
