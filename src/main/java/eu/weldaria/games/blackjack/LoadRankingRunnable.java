/*
 * Starts a fresh RankingTask for the host's game on every run; an AsyncTask executes only once.
 */
package eu.weldaria.games.blackjack;

final class LoadRankingRunnable implements Runnable {
	private RankingClickListener host;

	LoadRankingRunnable(RankingClickListener host) {
		this.host = host;
	}

	@Override
	public final void run() {
		// host.game is passed in both roles.
		new RankingTask(host.game, host.game).execute(new Void[0]);
	}
}
