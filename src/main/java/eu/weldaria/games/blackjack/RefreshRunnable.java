/*
 * Runnable that starts a new TourRequestTask for its owner, passing 2, with no execute arguments.
 */
package eu.weldaria.games.blackjack;

final class RefreshRunnable implements Runnable {
	private Tournaments owner;
	
	RefreshRunnable(final Tournaments owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		new TourRequestTask(owner, 2, owner).execute(new Void[0]);
	}
}
