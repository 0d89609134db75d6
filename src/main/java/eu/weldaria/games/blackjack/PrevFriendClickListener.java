/*
 * On a click, runs ShowPrevFriendRunnable on Game's UI thread, passing it this listener and its
 * Game.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class PrevFriendClickListener implements View.OnClickListener {
	final Game game;
	
	PrevFriendClickListener(Game game) {
		this.game = game;
	}
	
	public final void onClick(View arg0) {
		game.runOnUiThread(new ShowPrevFriendRunnable(this));
	}
}
