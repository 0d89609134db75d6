/*
 * Closes the ShowAlert it was built with when clicked, whichever view was clicked.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class AlertFinishClickListener implements View.OnClickListener {

	private ShowAlert alert;
	
	AlertFinishClickListener( ShowAlert alert ) {
		this.alert = alert;
	}

	public final void onClick( View view ) {
		alert.finish();
	}
}
