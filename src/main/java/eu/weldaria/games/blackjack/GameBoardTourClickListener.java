/*
 * On click, builds a leave-tournament popup anchored to the clicked view, stores it in the tour's
 * field, replacing any earlier one, and shows it.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class GameBoardTourClickListener implements View.OnClickListener {
    private GameBoardTour tour;
    
    GameBoardTourClickListener(GameBoardTour tour) {
        this.tour = tour;
    }

    public final void onClick(View view) {
        this.tour.leaveTournamentPopup = new LeaveTournamentPopup(this.tour, view);
        this.tour.leaveTournamentPopup.show();
    }
}
