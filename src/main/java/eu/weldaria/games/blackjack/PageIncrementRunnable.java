/*
 * Each run launches a fresh RankingRequestTask with 2 for the listener's ranking screen, as an
 * AsyncTask runs only once.
 */
package eu.weldaria.games.blackjack;

final class PageIncrementRunnable implements Runnable {
    private PageIncrementListener listener;
    
    PageIncrementRunnable(final PageIncrementListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        new RankingRequestTask(listener.ranking, 2, listener.ranking).execute(new Void[0]);
    }
}
