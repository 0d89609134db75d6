/*
 * Passes the popup's add-friend click to RankingAddFriendRunnable, which repeats the profile
 * request for the selected user.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class RankingAddFriendClickListener implements View.OnClickListener {
    final Ranking ranking;

    RankingAddFriendClickListener(Ranking ranking){
        this.ranking = ranking;
    }

    public final void onClick(View view) {
        ranking.runOnUiThread(new RankingAddFriendRunnable(this));
    }
}
