package eu.weldaria.games.blackjack;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * The launcher screen. SplashTimerThread shows it for remainingMillis, then opens Login; a touch
 * ends the wait at once.
 */
public class SplashScreen extends Activity {

	long startTime;
	long remainingMillis;
	boolean running;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		startTime = System.currentTimeMillis();
		remainingMillis = 2000;
		running = true;
		new SplashTimerThread(this).start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			running = false;
		}
		return true;
	}
}
