package eu.weldaria.games.blackjack;

import android.app.Activity;
import android.os.Bundle;

/**
 * Daily bonus screen for 5000 chips. Closes itself after the timeout or on a click. Bonus1000 and
 * NextLevelAlert are shown the same way with their own layout, click listener and timer.
 */
public class Bonus extends Activity {

	boolean running;

	int timeout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		timeout = 3000;
		running = true;
		show();
	}

	/**
	 * Sets the layout, closes the screen on a click and starts the timer that closes it.
	 */
	void show() {
		setContentView(R.layout.bonus);
		findViewById(R.id.bonus_container).setOnClickListener(new BonusFinishClickListener(this));
		new BonusTimeoutThread(this).start();
	}

	@Override
	protected void onDestroy() {
		running = false;
		super.onDestroy();
	}
}
