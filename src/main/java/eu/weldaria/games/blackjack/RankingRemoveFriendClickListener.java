/*
 * Passes the popup's remove-friend click to RankingRemoveFriendRunnable, which repeats the profile
 * request for the selected user.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class RankingRemoveFriendClickListener implements View.OnClickListener {
    final Ranking ranking;

    RankingRemoveFriendClickListener(Ranking ranking){
        this.ranking = ranking;
    }

    public final void onClick(View view) {
        ranking.runOnUiThread(new RankingRemoveFriendRunnable(this));
    }
}
