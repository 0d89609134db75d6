/*
 * Sets page to 1 and mode to MODE_FRIENDS before posting RankingTabFriendsRunnable, so both values
 * are set when its loader starts.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class RankingTabFriendsClickListener implements View.OnClickListener {
    final Ranking ranking;

    RankingTabFriendsClickListener(Ranking ranking){
        this.ranking = ranking;
    }

    public final void onClick(View view) {
    	ranking.page = 1;
    	ranking.mode = Ranking.MODE_FRIENDS;
    	
    	ranking.runOnUiThread(new RankingTabFriendsRunnable(this));
    }
}
