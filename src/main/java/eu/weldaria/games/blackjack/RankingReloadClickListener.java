package eu.weldaria.games.blackjack;

import android.view.View;

final class RankingReloadClickListener implements View.OnClickListener {
    final Ranking ranking;

    RankingReloadClickListener(Ranking ranking){
        this.ranking = ranking;
    }

    public final void onClick(View view) {
        ranking.runOnUiThread(new StartRankingRunnable(this));
    }
}
