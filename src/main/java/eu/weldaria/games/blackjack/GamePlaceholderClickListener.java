/*
 * Click listener tied to a Game whose onClick takes no action when the view is clicked.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class GamePlaceholderClickListener implements View.OnClickListener {
	private Game game;
	
	GamePlaceholderClickListener(Game game) {
		this.game = game;
	}
	
	public final void onClick(View arg0) {
		
	}
}
