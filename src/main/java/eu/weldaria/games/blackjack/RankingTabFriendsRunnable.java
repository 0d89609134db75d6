/*
 * Starts a new RankingLoader fixed to MODE_FRIENDS, whatever ranking.mode holds; each run builds a
 * fresh task, because an AsyncTask executes once.
 */
package eu.weldaria.games.blackjack;

final class RankingTabFriendsRunnable implements Runnable {
    private RankingTabFriendsClickListener listener;
    
    RankingTabFriendsRunnable(final RankingTabFriendsClickListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        new RankingLoader(listener.ranking, Ranking.MODE_FRIENDS, listener.ranking).execute(new Void[0]);
    }
}
