/*
 * Inflates R.layout.about; the activity adds no listeners or state of its own.
 */
package eu.weldaria.games.blackjack;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plain about screen.
 */
public class About extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
