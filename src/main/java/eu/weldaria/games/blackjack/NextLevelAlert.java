package eu.weldaria.games.blackjack;

import android.app.Activity;
import android.os.Bundle;

/**
 * Level up screen. Closes itself after the timeout or on a click.
 */
public class NextLevelAlert extends Activity {

	boolean running;

	int timeout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.next_level_alert);
		findViewById(R.id.next_level_container).setOnClickListener(new NextLevelAlertClickListener(this));
		timeout = 3000;
		running = true;
		new TimeoutThread(this).start();
	}

	@Override
	protected void onDestroy() {
		running = false;
		super.onDestroy();
	}
}
