/*
 * Handles the upgrade dialog buttons. The positive button opens this app's store details page
 * through a market: intent started from the game; the negative button and any other button do
 * nothing.
 */
package eu.weldaria.games.blackjack;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketListener implements DialogInterface.OnClickListener {
	
	private Game game;

	MarketListener(Game game) {
		this.game = game;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Which button was clicked?
        switch ( which ) {
            case DialogInterface.BUTTON_POSITIVE:
            	Intent intent = new Intent(Intent.ACTION_VIEW);
                // The id in this URI must equal the application's package name for the link to
                // open this app's page.
                intent.setData(Uri.parse("market://details?id=eu.weldaria.games.blackjack"));
                game.startActivity(intent);
                // Yes button clicked
                break;

            case DialogInterface.BUTTON_NEGATIVE:
            	// No button clicked 
                // no op
                break;
        }

	}

}
