package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.view.View;

/**
 * Listener for the help click event.
 * 
 */
final class HelpClickListener implements View.OnClickListener {
	/**
	 * The board activity containing listened elements.
	 */
	private Game stage;
	/**
	 * Constructor
	 * @param stage the board activity containing listened elements. 
	 */
	HelpClickListener(Game stage) {
		this.stage = stage;
	}

	/**
	 * Opens the help activity.
	 */
	public final void onClick(View arg0) {
		if (!stage.offerWallShown) {
			Intent i = new Intent(stage, Help.class);
    		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		stage.startActivity(i);
		}
	}
}
