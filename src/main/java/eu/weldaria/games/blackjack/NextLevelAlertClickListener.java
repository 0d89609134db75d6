package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Finishes the activity.
 * 
 */
final class NextLevelAlertClickListener implements OnClickListener {

	private NextLevelAlert alert;
	
	/**
	 * Constructor.
	 * @param alert1 {@link NextLevelAlert}
	 */
	NextLevelAlertClickListener(NextLevelAlert alert1) {
		this.alert = alert1;
	}	

	/**
	 * Finishes the activity.
	 */
	@Override
	public final void onClick(View view) {
		// Closes the level alert on any click of its view.
		alert.finish();
	}
	
}
