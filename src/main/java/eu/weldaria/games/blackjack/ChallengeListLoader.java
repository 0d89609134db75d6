/*
 * Runnable that starts a mode-0 TournamentTask on the tournament screen held by the request task
 * it was built from.
 */
package eu.weldaria.games.blackjack;

final class ChallengeListLoader
	implements Runnable
{
	ChallengeListLoader(TourRequestTask requestTask)
	{
		super();
		task = requestTask;
	}

	public final void run()
	{
		(new TournamentTask(task.tournament, 0, task.tournament)).execute(new Void[0]);
	}

	private TourRequestTask task;
}
