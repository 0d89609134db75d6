/*
 * Handles messages whose data bundle carries an int under cmd: 121 closes the tournaments screen
 * with that same result code, and 122 shows an alert about a low balance offering get-chips or
 * win-chips.
 */
package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * An handler for the end-tournament action.
 * 
 */
final class TournamentResultHandler extends Handler {

	final Tournaments tournaments;
	
	/**
	 * Constructor.
	 * @param tournaments1 the parent
	 */
	TournamentResultHandler(Tournaments tournaments1) {
		this.tournaments = tournaments1;
	}

	/**
	 * Handles the command message.
	 */
	@Override
    public final void handleMessage(Message msg) {
		Bundle data = msg.getData();
    	// A message without data gets an empty bundle, so this reads 0 and neither branch runs.
    	int param = data.getInt("cmd");
    	
    	if (param == 121) {
			final Intent resultIntent = new Intent();
			tournaments.setResult(121, resultIntent);
			tournaments.finish();
    	} else if (param == 122) {
	    	final AlertDialog.Builder builder = new AlertDialog.Builder(tournaments);
			// The alert can be cancelled, and both button listeners receive this handler, which
			// exposes the tournaments screen through its package-visible field.
			builder.setMessage(R.string.your_balance_is_not_enough_to_enter_the_tournament_increase_your_balance_by_choosing_one_of_the_followings_)
			       .setCancelable(true)
			       .setPositiveButton(R.string.get_chips, new GetChipsDialogListener(this))
			       .setNegativeButton(R.string.win_chips, new WinChipsDialogListener(this));			
			final AlertDialog alert = builder.create();
			alert.show();
    	}
	}
	
}
