/*
 * Ad callback for a Game in which only a received ad has an effect: it makes closeAdButton
 * visible. Failures, dismissals, presentations and leaving the app are ignored.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest.ErrorCode;

final class GameAdListener implements com.google.ads.AdListener {
	private Game game;
	
	GameAdListener(Game game) {
		this.game = game;
	}
	
	public final void onDismissScreen(Ad arg0) {}

	public final void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {}

	public final void onLeaveApplication(Ad arg0) {}

	public final void onPresentScreen(Ad arg0) {
		
	}

	public final void onReceiveAd(Ad ad) {
		game.closeAdButton.setVisibility(View.VISIBLE);
	}
}
