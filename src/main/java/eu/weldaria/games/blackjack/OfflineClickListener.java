/*
 * While ready is false, that is while the earn-chips panel is not shown, a click starts a
 * LogoutTask with the exiting-offline-game and logging-out messages.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class OfflineClickListener implements View.OnClickListener {
	
	private GameOff offGame;	


	OfflineClickListener(GameOff offGame) {
		this.offGame = offGame;
	}	


	@Override
	public final void onClick(View v) {
		if(!offGame.ready){
			new LogoutTask(offGame, offGame.getString(R.string.exiting_offline_game_re_open_application_to_play_online_), offGame.getString(R.string.logging_out)).execute();
		}
	}

}
