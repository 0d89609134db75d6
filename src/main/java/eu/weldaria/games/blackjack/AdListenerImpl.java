/*
 * Receives Google Ads callbacks for a GameOff screen. Every callback body is empty, so receiving,
 * failing, presenting, dismissing or leaving changes no game state.
 */
package eu.weldaria.games.blackjack;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

final class AdListenerImpl implements AdListener {
	
	private GameOff offGame;

	AdListenerImpl(GameOff offGame) {
		this.offGame = offGame;
	}

	@Override
	public final void onReceiveAd(Ad ad) {

	}

	@Override
	public final void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {

	}

	@Override
	public final void onPresentScreen(Ad ad) {

	}

	@Override
	public final void onDismissScreen(Ad ad) {

	}

	@Override
	public final void onLeaveApplication(Ad ad) {

	}

}
