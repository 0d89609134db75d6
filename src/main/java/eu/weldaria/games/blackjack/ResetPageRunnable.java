/*
 * Starts a RankingRequestTask with mode 2 for the listener's ranking; a fresh task is built on
 * each run, because an AsyncTask executes once.
 */
package eu.weldaria.games.blackjack;

final class ResetPageRunnable implements Runnable {
    private ResetPageListener listener;
    
    ResetPageRunnable(ResetPageListener listener) {
        this.listener = listener;
    }

    public final void run() {
        new RankingRequestTask(listener.ranking, 2, listener.ranking).execute(new Void[0]);
    }
}
