/*
 * Steps the ranking back one page on click, never below page 1, then posts a runnable to the UI
 * thread.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class RankingPagePrevClickListener implements View.OnClickListener {
    final Ranking ranking;

    RankingPagePrevClickListener(Ranking ranking){
        this.ranking = ranking;
    }

    public final void onClick(View view) {
    	// At page 1 the page stays put, but the runnable still runs.
    	if(ranking.page > 1)
    		ranking.page--;
    	
    	ranking.runOnUiThread(new RankingPagePrevRunnable(this));
    }
}
