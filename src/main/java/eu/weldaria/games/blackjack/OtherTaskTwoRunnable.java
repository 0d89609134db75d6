package eu.weldaria.games.blackjack;

final class OtherTaskTwoRunnable implements Runnable {
    private PageDecrementListener listener;
    
    OtherTaskTwoRunnable(final PageDecrementListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        new RankingRequestTask(listener.ranking, 2, listener.ranking).execute(new Void[0]);
    }
}
