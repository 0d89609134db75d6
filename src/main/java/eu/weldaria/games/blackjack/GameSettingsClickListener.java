package eu.weldaria.games.blackjack;

import android.view.View;

final class GameSettingsClickListener implements View.OnClickListener {
	final Game game;
	
	GameSettingsClickListener(Game gameLevel0ClickListener) {
		this.game = gameLevel0ClickListener;
	}
	
	/**
	 * Clicks arrive on the UI thread, so runOnUiThread runs this immediately.
	 */
	public final void onClick(View arg0) {
		game.runOnUiThread(new OpenOpponentRunnable(this));
	}
}
