/*
 * Waits out the remaining splash time in 100 ms sleeps, stopping early when the host's running
 * flag clears, then finishes the splash screen and starts Login with CLEAR_TOP.
 */
package eu.weldaria.games.blackjack;

import android.content.Intent;

import com.facebook.android.Login;

final class SplashTimerThread extends Thread {
	private SplashScreen host;

	SplashTimerThread(SplashScreen host) {
		this.host = host;
	}

	@Override
	public final void run() {
		try {
			long now = System.currentTimeMillis();
			// Time already spent since startTime is subtracted first; for example, 3000 remaining
			// with 1200 elapsed leaves 1800 ms to sleep.
			host.remainingMillis -= (now - host.startTime);

			if (host.remainingMillis > 0) {
				int elapsedTime = 0;
				int sleepInterval = 100;

				while (host.running && elapsedTime < host.remainingMillis) {
					sleep(sleepInterval);
					if (host.running)
						elapsedTime += sleepInterval;
				}
			}
		} catch (InterruptedException ignored) {
		} finally {
			// Runs in finally, so Login also opens when the sleep is interrupted.
			host.finish();
			Intent intent = new Intent(host, Login.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			host.startActivity(intent);
		}
	}
}
