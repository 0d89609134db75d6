/*
 * Handles the leave confirmation for an offline GameOff. The positive button runs cleanUp and then
 * finish; the negative button and any other button do nothing.
 */
package eu.weldaria.games.blackjack;

import android.content.DialogInterface;

final class LeaveGameListener implements DialogInterface.OnClickListener {
	
	private GameOff offGame;	

	LeaveGameListener(GameOff offGame) {
		this.offGame = offGame;
	}	


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Which button was clicked?
		
		
        switch ( which ) {
            case DialogInterface.BUTTON_POSITIVE:
            	// Cleanup is requested before the activity is asked to finish.
            	offGame.cleanUp();            	
            	offGame.finish();
                
                // Yes button clicked
                break;

            case DialogInterface.BUTTON_NEGATIVE:
            	// No button clicked 
                // no op
                break;
        }            

	}

}
