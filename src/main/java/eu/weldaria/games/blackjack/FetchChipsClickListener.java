/*
 * Each click starts a new FetchChipsTask, because an AsyncTask instance can run only once, passing
 * the GameOff as both game and Context.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class FetchChipsClickListener implements View.OnClickListener {
	
	private GameOff offGame;

	FetchChipsClickListener(GameOff offGame) {
		this.offGame = offGame;
	}

	@Override
	public final void onClick(View v) {
		
		new FetchChipsTask(offGame, offGame).execute();
			
	}

}
