/*
 * Hides the ranking's profile panel on click; INVISIBLE keeps the panel's space in the layout,
 * unlike GONE.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class RankingHideClickListener implements View.OnClickListener {
    private  Ranking ranking;
    
    RankingHideClickListener(Ranking ranking) {
        this.ranking = ranking;
    }
    
    public final void onClick(View view) {
        ranking.profileContainer.setVisibility(View.INVISIBLE);
    }
}
