/*
 * Handles the exit confirmation dialog of a Game. The positive button cleans the game up and then
 * finishes the activity; the negative button and any other button do nothing.
 */
package eu.weldaria.games.blackjack;

import android.content.DialogInterface;

final class ExitGameListener implements DialogInterface.OnClickListener {
	
	private Game game;	

	ExitGameListener(Game game) {
		this.game = game;
	}	


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Which button was clicked?
		
		
        switch ( which ) {
            case DialogInterface.BUTTON_POSITIVE:
            	// Cleanup is requested before the activity is asked to finish.
            	game.cleanUp();            	
            	game.finish();
                
                // Yes button clicked
                break;

            case DialogInterface.BUTTON_NEGATIVE:
            	// No button clicked 
                // no op
                break;
        }            

	}

}
