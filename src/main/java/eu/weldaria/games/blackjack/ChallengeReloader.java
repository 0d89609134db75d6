/*
 * Runnable that starts a fresh mode-2 TourRequestTask on the same tournament screen as the request
 * task it was built from.
 */
package eu.weldaria.games.blackjack;

final class ChallengeReloader implements Runnable {
    private TourRequestTask task;

    ChallengeReloader(TourRequestTask task)
    {
         super();
        this.task = task;
    }

    public final void run()
    {
        new TourRequestTask(task.tournament,2, task.tournament).execute(new Void[0]);
    }
}
