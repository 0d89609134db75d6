package eu.weldaria.games.blackjack;

final class OtherTaskZeroRunnable implements Runnable {
    private RankingPagePrevClickListener listener;
    
    OtherTaskZeroRunnable(final RankingPagePrevClickListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        new RankingLoader(listener.ranking, listener.ranking.mode, listener.ranking).execute(new Void[0]);
    }
}
