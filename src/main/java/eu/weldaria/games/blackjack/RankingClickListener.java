package eu.weldaria.games.blackjack;

import android.view.View;

/**
 * Listener for the play online click event.
 * 
 */
final class RankingClickListener implements View.OnClickListener {	
	/**
	 * The activity containing listened elements.
	 */
	final Game		game;
	/**
	 * Constructors
	 * @param game the activity containing listened elements. 
	 */
	RankingClickListener(Game game) {
		this.game = game;
	}
	
	/**
	 * Returns to login if the user has no credentials, otherwise runs the load runnable. 
	 */
	public final void onClick(View v) {
		if (game.gameApp.mappAccessCode != null || game.gameApp.mappAccessCode != null) {
			if (!game.offerWallShown) {
				game.runOnUiThread(new LoadRankingRunnable(this));
			}
		} else {
			game.returnToLogin();
		}
	}
}
