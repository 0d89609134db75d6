package eu.weldaria.games.blackjack;

import android.view.View;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest.ErrorCode;

/**
 * Listener controlling the ad visibility.
 * 
 */
final class OfflineAdListener implements AdListener {
	/**
	 * The board activity where ad was to be shown.
	 */
	private GameBoardOffline board;
	/**
	 * Constructors
	 * @param board the board activity where ad was to be shown.
	 */
	OfflineAdListener(GameBoardOffline board) {
		this.board = board;
	}
	
	/**
	 * Does nothing on dismiss.
	 */
	public void onDismissScreen(Ad arg0) {}
	/**
	 * Marks the ad as not loaded on ad load failure.
	 */
	public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {
		board.adLoaded = false;
	}
	/**
	 * Does nothing on leave application.
	 */
	public void onLeaveApplication(Ad arg0) {}
	/**
	 * Does nothing on ad present.
	 */
	public void onPresentScreen(Ad arg0) {}
	/**
	 * Marks the ad as loaded and shows the ad layout on ad receive.
	 */
	public void onReceiveAd(Ad arg0) {
		board.adLoaded = true;
		board.adLayout.setVisibility(View.VISIBLE);
	}
}
