package eu.weldaria.games.blackjack;

import android.app.Activity;
import android.os.Bundle;

/**
 * Daily bonus screen for 1000 chips. Closes itself after the duration or on a click.
 */
public class Bonus1000 extends Activity {

	boolean running;

	int duration;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bonus1000);
		findViewById(R.id.bonus_container).setOnClickListener(new Bonus1000FinishClickListener(this));
		duration = 3000;
		running = true;
		new Bonus1000TimerThread(this).start();
	}

	@Override
	protected void onDestroy() {
		running = false;
		super.onDestroy();
	}
}
