/*
 * Button listener that closes the alert dialog it was built with, whichever button index reaches
 * onClick.
 */
package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class AlertDismissListener2 implements DialogInterface.OnClickListener {
	private final AlertDialog dia;
	private RankingMessageHandler handler;
	
    AlertDismissListener2(RankingMessageHandler handler, AlertDialog alertdialog) {
    	this.handler = handler;
    	dia = alertdialog;
    }

    /**
     * The stored dialog is dismissed, not the interface passed in, so construct this with the
     * dialog it is attached to.
     */
    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    	dia.dismiss();
    }
}
