/*
 * Closes the chat input area on click. When chat is enabled it shows the chat panel and, if
 * auto-show is on and the banner is ready, the ad views that exist.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class DismissPanelListener implements View.OnClickListener {

	private GameBoard board;

	DismissPanelListener( GameBoard board ) {
		this.board = board;
	}

	public final void onClick( View view ) {
		boolean state;
		// chatEnabled is read once under the lock, and the rest of the method uses this copy.
		synchronized( board.gameApp.paused ) {
			state = GameBoard.chatEnabled;
		}
		board.chatWriteContainer.setVisibility( View.GONE );
		if( state ) {
			board.chatContainer.setVisibility( View.VISIBLE );
			if( GameBoard.chatAutoShow && board.bannerReady ) {
				if( board.adCloseButton != null ) board.adCloseButton.setVisibility( View.VISIBLE );
				if( board.adView != null ) board.adView.setVisibility( View.VISIBLE );
			}
		}
		// The state becomes STATE_CHAT even when chat is disabled and the panel stays hidden.
		synchronized( board.gameApp.paused ) {
			GameBoard.currentState = GameBoard.STATE_CHAT;
		}
	}
}
