package eu.weldaria.games.blackjack;

/**
 * Timer that finishes the bonus activity.
 * 
 */
final class Bonus1000TimerThread extends Thread {

	private Bonus1000 bonus;
	
	/**
	 * @param bonus1 {@link Bonus1000}
	 */
	Bonus1000TimerThread(Bonus1000 bonus1) {
		this.bonus = bonus1;		
	}
	
	/**
	 * Waits until the duration has elapsed, then finishes the activity.
	 */
	@Override
	public final void run() {
		int millis = 0;
		
		try {
			// Stops at duration or as soon as running turns false.
			while (bonus.running && millis < bonus.duration) {
				sleep(100);
				
				// A sleep counts only if running is still true after it.
				if (bonus.running) {
					millis = millis + 100;
				}				
			}		
		} catch (InterruptedException ie) {
			return;
		} finally {
			// finish runs in every case, including interruption and a cleared running flag.
			bonus.finish();
		}
	}

}
