/*
 * Backs the neutral "earn free chips" button of the not-enough-chips dialog in Tables. Code 152 is
 * the same offer-wall result the earn-chips button sends.
 */
package eu.weldaria.games.blackjack;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Ends Tables with result 152 and an empty intent.
 */
final class TablesEarnChipsDialogListener implements DialogInterface.OnClickListener {
	
	private Tables tables;

	TablesEarnChipsDialogListener(Tables tables) {
		this.tables = tables;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent returnIntent = new Intent();
	       tables.setResult(152,returnIntent);
	       tables.finish();		
	}

}
