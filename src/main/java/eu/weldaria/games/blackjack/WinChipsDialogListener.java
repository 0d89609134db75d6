/*
 * Closes the Tournaments screen held by a TournamentResultHandler when any dialog button is
 * pressed.
 */
package eu.weldaria.games.blackjack;

import android.content.DialogInterface;
import android.content.Intent;

final class WinChipsDialogListener implements android.content.DialogInterface.OnClickListener {

	private TournamentResultHandler owner;
	
	WinChipsDialogListener( TournamentResultHandler owner ) {
		this.owner = owner;
	}

	/**
	 * Like GetChipsDialogListener but with result code 145; which is ignored.
	 */
	public final void onClick( DialogInterface dialog, int which ) {
		Intent result = new Intent();
		// The result is set before finish so code 145 reaches the starting activity.
		owner.tournaments.setResult( 145, result );
		owner.tournaments.finish();
	}
}
