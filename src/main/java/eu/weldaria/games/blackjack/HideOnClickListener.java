package eu.weldaria.games.blackjack;

import android.view.View;

/*
 * The Class HideOnClickListener.
 */
final class HideOnClickListener implements View.OnClickListener {

    /**
     * The tour.
     */
    private GameBoardTour tour;

    /**
     * Instantiates a new hide on click listener.
     *
     * @param tr the tournament board
     */
    HideOnClickListener(GameBoardTour tr) {
        tour = tr;
    }

    @Override
    public final void onClick(View v) {
        tour.userProfile.setVisibility(View.INVISIBLE);
    }
}
