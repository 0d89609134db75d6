package eu.weldaria.games.blackjack;

import android.content.DialogInterface;
import android.content.Intent;

final class ResultDialogListener145 implements android.content.DialogInterface.OnClickListener {

	private TournamentResultHandler owner;
	
	ResultDialogListener145( TournamentResultHandler owner ) {
		this.owner = owner;
	}

	/**
	 * Like ExitDialogOkListener but with result code 145; which is ignored.
	 */
	public final void onClick( DialogInterface dialog, int which ) {
		Intent result = new Intent();
		owner.tournaments.setResult( 145, result );
		owner.tournaments.finish();
	}
}
