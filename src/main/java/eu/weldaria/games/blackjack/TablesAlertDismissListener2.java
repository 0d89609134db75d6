package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class TablesAlertDismissListener2 implements DialogInterface.OnClickListener {
	private final AlertDialog dia;
	private Tables tab;
	
    TablesAlertDismissListener2(Tables tab, AlertDialog dia) {
    	this.dia = dia;
    	this.tab = tab;
    }

    public final void onClick(DialogInterface dialog, int which) {
    	dia.dismiss();
    }
}
