/*
 * Closes a Bonus after its timeout, checking the running flag every 100 ms; finish is called from
 * the finally block on every exit.
 */
package eu.weldaria.games.blackjack;

final class BonusTimeoutThread extends Thread {

	private Bonus bonus;
	
	BonusTimeoutThread( Bonus bonus ) {
		super();
		this.bonus = bonus;
	}

	public final void run() {
		int timeout = 0;
		try {
			while( bonus.running && timeout < bonus.timeout ) {
				sleep( 100 );
				if( bonus.running ) timeout += 100;
			}
		}
		catch( InterruptedException ex ) {
			return;
		}
		finally {
			bonus.finish();
		}
	}
}
