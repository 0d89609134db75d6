/*
 * Makes two static com.tapjoy calls on a separate thread, the second with the application context
 * and two strings.
 */
package eu.weldaria.games.blackjack;

final class TapjoyInitThread extends Thread {
	private GameApp app;

	TapjoyInitThread(GameApp app) {
		super();
		this.app = app;
	}

	@Override
	public final void run() {
		com.tapjoy.l.a();
		com.tapjoy.g.a(this.app.getApplicationContext(), "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
	}
}
