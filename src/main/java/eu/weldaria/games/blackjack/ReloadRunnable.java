/*
 * Runnable that starts a new TournamentTask for its owner, passing 0, with no execute arguments.
 */
package eu.weldaria.games.blackjack;

final class ReloadRunnable implements Runnable {
	private Tournaments owner;
	
	ReloadRunnable(final Tournaments owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		new TournamentTask(owner, 0, owner).execute(new Void[0]);
	}
}
