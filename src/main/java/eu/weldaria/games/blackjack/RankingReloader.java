/*
 * Runnable that starts a mode-1 RankingRequestTask for the given ranking screen each time it runs.
 */
package eu.weldaria.games.blackjack;

final class RankingReloader
	implements Runnable
{

	RankingReloader(RankingOff that)
	{
	    ranking = that;
	}

	public final void run()
	{
		new RankingRequestTask(ranking, 1, ranking).execute(new Void[0]);
	}

	private RankingOff ranking;
}
