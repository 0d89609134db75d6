/*
 * Activity that only inflates the help layout when created, holding no state or listeners.
 */
package eu.weldaria.games.blackjack;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plain help screen.
 */
public class Help extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
