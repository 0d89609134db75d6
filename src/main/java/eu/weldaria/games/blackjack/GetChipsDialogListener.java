/*
 * Answers any dialog button by finishing the Tournaments activity with result code 122, the same
 * code TablesGetChipsListener sets.
 */
package eu.weldaria.games.blackjack;

import android.content.DialogInterface;
import android.content.Intent;

final class GetChipsDialogListener implements android.content.DialogInterface.OnClickListener {

	private TournamentResultHandler owner;
	
	GetChipsDialogListener( TournamentResultHandler owner ) {
		this.owner = owner;
	}

	public final void onClick( DialogInterface dialog, int which ) {
		Intent result = new Intent();
		owner.tournaments.setResult( 122, result );
		owner.tournaments.finish();
	}
}
