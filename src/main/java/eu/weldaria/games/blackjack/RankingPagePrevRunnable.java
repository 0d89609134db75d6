/*
 * Reloads the ranking with a new RankingLoader in the current tab mode; each run builds a fresh
 * task, because an AsyncTask executes once.
 */
package eu.weldaria.games.blackjack;

final class RankingPagePrevRunnable implements Runnable {
    private RankingPagePrevClickListener listener;
    
    RankingPagePrevRunnable(final RankingPagePrevClickListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        new RankingLoader(listener.ranking, listener.ranking.mode, listener.ranking).execute(new Void[0]);
    }
}
