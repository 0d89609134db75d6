package eu.weldaria.games.blackjack;

import android.app.Activity;
import android.os.Bundle;

/**
 * Daily bonus screen for 5000 chips. Closes itself after the timeout or on a click.
 */
public class Bonus extends Activity {

	boolean running;

	int timeout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bonus);
		findViewById(R.id.bonus_container).setOnClickListener(new BonusFinishClickListener(this));
		timeout = 3000;
		running = true;
		new BonusTimeoutThread(this).start();
	}

	@Override
	protected void onDestroy() {
		running = false;
		super.onDestroy();
	}
}
