/*
 * A Runnable that, when run, starts a TourRequestTask for the Tournaments screen with argument 0,
 * passing tournaments twice.
 */
package eu.weldaria.games.blackjack;

final class TournamentLoader implements Runnable {
	
	private Tournaments tournaments;
	
	TournamentLoader(Tournaments tournaments) { this.tournaments = tournaments; }

	@Override
	public final void run() { new TourRequestTask(tournaments, 0, tournaments).execute(new Void[0]); }
	
}
