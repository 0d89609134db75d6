package eu.weldaria.games.blackjack;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest.ErrorCode;

/**
 * Ad listener.
 * 
 */
final class GameBoardAdListener implements AdListener {

	private GameBoard board;
	
	/**
	 * Constructor.
	 * @param board1 {@link GameBoard}
	 */
	GameBoardAdListener(GameBoard board1) {
		this.board = board1;
	}	

	/**
	 * Does nothing.
	 */
	@Override
	public final void onDismissScreen(Ad ad) {
		// does nothing
	}

	/**
	 * Marks the banner as not ready.
	 */
	@Override
	public final void onFailedToReceiveAd(Ad ad, ErrorCode code) {
		// Cleared on every failed ad. Only onReceiveAd sets it again.
		board.bannerReady = false;		
	}

	/**
	 * Does nothing.
	 */
	@Override
	public final void onLeaveApplication(Ad ad) {
		// does nothing
	}

	/**
	 * Does nothing.
	 */
	@Override
	public final void onPresentScreen(Ad ad) {
		// does nothing		
	}

	/**
	 * Marks the banner as ready and resets the last action.
	 */
	@Override
	public final void onReceiveAd(Ad ad) {
		board.bannerReady = true;
		// lastAction goes back to 0 on every received ad, together with the ready flag.
		board.lastAction = 0;
	}

}
