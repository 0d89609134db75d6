/*
 * Backs the positive "get chips" button of the not-enough-chips dialog in Tables. Code 122 matches
 * the result of the on-screen get-chips button.
 */
package eu.weldaria.games.blackjack;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Ends Tables with result 122 and an empty intent.
 */
final class TablesGetChipsDialogListener implements DialogInterface.OnClickListener {
	
	private Tables tables;

	TablesGetChipsDialogListener(Tables tables) {
		this.tables = tables;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	       Intent returnIntent = new Intent();
	       tables.setResult(122,returnIntent);
	       tables.finish();		
	}

}
