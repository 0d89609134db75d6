/*
 * Opens an AdsFreePopup2 for the game, anchored on the clicked view, on each click.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class AdCloseClickListener implements View.OnClickListener {
	
	private Game game;	
	
	AdCloseClickListener(Game game) {
		this.game = game;
	}	


	@Override
	public final void onClick(View v) {
		new AdsFreePopup2(game,v).show();
		
	}

}
