package eu.weldaria.games.blackjack;

import android.content.DialogInterface;

/**
 * Only the positive button acts. The negative button and any other button do nothing.
 */
final class TourDialogClickListener implements DialogInterface.OnClickListener {
	final GameBoardTour tour;

	TourDialogClickListener(GameBoardTour tour) {
		this.tour = tour;
	}

	public final void onClick(DialogInterface dialog, int id) {
		switch (id) {
		case DialogInterface.BUTTON_POSITIVE:
			if (tour.leaveTournamentPopup != null) {
				tour.leaveTournamentPopup.popup.dismiss();
			}
				// The pause flag is set while holding app.gameThread so that other code synchronizing on
				// that lock sees it.
				synchronized (tour.app.gameThread) {
					tour.gameView.paused = true;
				}
				
				// The online start is posted only after the pause above.
				tour.runOnUiThread(new StartOnlineTaskRunnable(this));
		
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		default:
			break;
		}
	}
}
