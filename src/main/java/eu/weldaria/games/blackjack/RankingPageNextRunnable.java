/*
 * Starts a new RankingLoader in the ranking's current tab mode; each run needs a fresh task,
 * because an AsyncTask executes only once.
 */
package eu.weldaria.games.blackjack;

final class RankingPageNextRunnable implements Runnable {
    private RankingPageNextClickListener listener;
    
    RankingPageNextRunnable(final RankingPageNextClickListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        new RankingLoader(listener.ranking, listener.ranking.mode, listener.ranking).execute(new Void[0]);
    }
}
