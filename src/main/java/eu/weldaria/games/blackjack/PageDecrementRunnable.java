/*
 * Each run starts a new RankingRequestTask with 2 for the listener's ranking screen, since a task
 * executes once.
 */
package eu.weldaria.games.blackjack;

final class PageDecrementRunnable implements Runnable {
    private PageDecrementListener listener;
    
    PageDecrementRunnable(final PageDecrementListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        new RankingRequestTask(listener.ranking, 2, listener.ranking).execute(new Void[0]);
    }
}
