/*
 * On click, makes four calls into the com.tapjoy library. One of the calls passes the offline seat
 * id prefixed with "00", so seat 42 becomes "0042".
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class TapjoyClickListener implements View.OnClickListener {
	
	private GameOff offGame;

	TapjoyClickListener(GameOff offGame) {
		this.offGame = offGame;
	}
	
	@Override
	public final void onClick(View v) {
		com.tapjoy.g.a();
		
		com.tapjoy.g.a("00"+ offGame.gameApp.getOfflineProfile().seatId);
		com.tapjoy.g.a();
		com.tapjoy.g.b();
			
	}

}
