/*
 * Moves the ranking to the next page on click, then posts a runnable to the UI thread to act on
 * the new page number.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class RankingPageNextClickListener implements View.OnClickListener {
    final Ranking ranking;

    RankingPageNextClickListener(Ranking ranking){
        this.ranking = ranking;
    }

    public final void onClick(View view) {
    	ranking.page++;
    	ranking.runOnUiThread(new RankingPageNextRunnable(this));
    }
}
