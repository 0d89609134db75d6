/*
 * Click listener whose onClick has an empty body; it only stores the GameOff it was built with.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	
	private GameOff offGame;

	NoOpClickListener(GameOff offGame) {
		this.offGame = offGame;
	}

	@Override
	public final void onClick(View v) {
		
			
	}

}
