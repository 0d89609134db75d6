package eu.weldaria.games.blackjack;

final class TaskOneRunnable implements Runnable {
    private RankingTabHClickListener listener;
    
    TaskOneRunnable(final RankingTabHClickListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        new RankingLoader(listener.ranking, 1, listener.ranking).execute(new Void[0]);
    }
}
