package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.view.View;

/**
 * Listener of leave tournament click event.
 * 
 */
final class LeaveTournamentClickListener implements View.OnClickListener {
	/**
	 * The activity containing listened elements.
	 */
	private GameBoardTour tour;
	/**
	 * Constructors
	 * @param tour the activity containing listened elements. 
	 */
	LeaveTournamentClickListener(GameBoardTour tour) {
		this.tour = tour;
	}
	
	/**
	 * Shows a leave tournament confirmation dialog. 
	 */
	public final void onClick(View v) {
		new AlertDialog.Builder(tour).setMessage(R.string.you_are_about_to_leave_tournament_are_you_sure_)
			.setPositiveButton(R.string.yes, tour.leaveDialogListener).setNegativeButton(R.string.no, tour.leaveDialogListener).show();
	}
}
