package eu.weldaria.games.blackjack;

import android.content.DialogInterface;

final class TourDialogListener implements DialogInterface.OnClickListener {
	
	final GameBoardTour tour;	


	TourDialogListener(GameBoardTour tour) {
		this.tour = tour;		
	}
			


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Which button was clicked?
		
		
        switch ( which ) {
            case DialogInterface.BUTTON_POSITIVE:            	
	        	// The flag is written under tour.app.gameThread, so code that reads it under the same
	        	// lock sees the change. The tournament is then started on the UI thread.
	        	synchronized (tour.app.gameThread) {
					tour.gameView.paused = true;
				}
	        	tour.runOnUiThread(new TournamentStartRunnable(this));
                
                // Yes button clicked
                break;

            case DialogInterface.BUTTON_NEGATIVE:
            	// No button clicked 
                // no op
                break;
        }            

	}

}
