/*
 * Sets page to 1 and mode to MODE_ALL before posting RankingTabAllRunnable, so both values are in
 * place when its loader starts.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class RankingTabAllClickListener implements View.OnClickListener {
    final Ranking ranking;

    RankingTabAllClickListener(Ranking ranking){
        this.ranking = ranking;
    }

    public final void onClick(View view) {
    	ranking.page = 1;
    	ranking.mode = Ranking.MODE_ALL;
    	
    	ranking.runOnUiThread(new RankingTabAllRunnable(this));
    }
}
