/*
 * Closes a ShowAlert once its timeout in milliseconds has passed, checking every 100 ms; the
 * finally block calls finish on every exit, including interruption.
 */
package eu.weldaria.games.blackjack;

final class AlertTimeoutThread extends Thread {

	private ShowAlert alert;
	
	AlertTimeoutThread( ShowAlert alert ) {
		super();
		this.alert = alert;
	}

	public final void run() {
		int timeout = 0;
		try {
			while( alert.timerThread && timeout < alert.timeout ) {
				sleep( 100 );
				// The time counts only if timerThread is still set after the sleep, so clearing it
				// mid-sleep adds nothing; a timeout of 3000 takes 30 counted sleeps.
				if( alert.timerThread ) timeout += 100;
			}
		}
		catch( InterruptedException ex ) {
			return;
		}
		finally {
			alert.finish();
		}
	}
}
