package eu.weldaria.games.blackjack;

import android.view.View;

final class RankingTabHClickListener implements View.OnClickListener {
    final Ranking ranking;

    RankingTabHClickListener(Ranking ranking){
        this.ranking = ranking;
    }

    public final void onClick(View view) {
    	ranking.page = 1;
    	ranking.mode = Ranking.MODE_H;
    	
    	ranking.runOnUiThread(new TaskOneRunnable(this));
    }
}
