/*
 * Opens the Settings screen in offline mode when clicked, unless the GameOff activity's ready flag
 * is set. CLEAR_TOP closes activities above an existing Settings instance rather than stacking
 * another one.
 */
package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.view.View;

final class OpenSettingsListener implements View.OnClickListener {
	
	private GameOff activity;

	OpenSettingsListener(GameOff activity) { this.activity = activity; }

	@Override
	public final void onClick(View view) {
		if (!activity.ready) {
			Intent myIntent = new Intent(activity, Settings.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myIntent.putExtra("offline", true);
			activity.startActivity(myIntent);
		}
	}
	
}
