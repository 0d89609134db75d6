package eu.weldaria.games.blackjack;

import android.view.View;

final class RankingRefreshClickListener implements View.OnClickListener {
    final Ranking ranking;

    RankingRefreshClickListener(Ranking ranking){
        this.ranking = ranking;
    }

    public final void onClick(View view) {
        ranking.runOnUiThread(new StartRankingRefreshRunnable(this));
    }
}
