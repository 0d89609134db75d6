/*
 * Polls in 100 ms sleeps until owner.running turns false or about owner.timeout ms have been
 * counted. It then calls owner.finish() in every case, including interruption.
 */
package eu.weldaria.games.blackjack;

final class TimeoutThread extends Thread {
	private NextLevelAlert owner;
	
	TimeoutThread(final NextLevelAlert owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		try {
			int slept = 0;
			while (owner.running && slept < owner.timeout) {
				Thread.sleep(100);
				
				if (owner.running) {
					slept += 100;
				}
			}
		} catch (InterruptedException e) {}
		finally {
			owner.finish();
		}
	}
}
