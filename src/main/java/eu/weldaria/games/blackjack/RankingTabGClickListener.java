package eu.weldaria.games.blackjack;

import android.view.View;

final class RankingTabGClickListener implements View.OnClickListener {
    final Ranking ranking;

    RankingTabGClickListener(Ranking ranking){
        this.ranking = ranking;
    }

    public final void onClick(View view) {
    	ranking.page = 1;
    	ranking.mode = Ranking.MODE_G;
    	
    	ranking.runOnUiThread(new StartBonusRunnable(this));
    }
}
