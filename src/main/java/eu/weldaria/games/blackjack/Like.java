/*
 * Activity that only inflates the like layout when created, holding no state or listeners.
 */
package eu.weldaria.games.blackjack;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plain like screen.
 */
public class Like extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.like);
	}
}
