/*
 * On click, posts an OpenOpponentRunnable to the Game's UI thread and passes itself so the
 * runnable can reach game.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class FriendPictureClickListener implements View.OnClickListener {
	final Game game;
	
	FriendPictureClickListener(Game game) {
		this.game = game;
	}
	
	public final void onClick(View arg0) {
		game.runOnUiThread(new OpenOpponentRunnable(this));
	}
}
