/*
 * Returns the chat area to its seated layout: full chat, input and controls hidden, balloons
 * shown, and the state set to STATE_SEATED under the paused lock.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class ResetStateListener implements View.OnClickListener {

	private GameBoard board;

	ResetStateListener( GameBoard board ) {
		this.board = board;
	}

	public final void onClick( View view ) {
		board.chatContainer.setVisibility( View.GONE );
		board.chatBalloonsLayout.setVisibility( View.VISIBLE );
		board.chatWriteContainer.setVisibility( View.GONE );
		board.chatContainerControls.setVisibility( View.GONE );
		board.chatBalloon.setVisibility( View.VISIBLE );
		synchronized( board.gameApp.paused ) {
			GameBoard.currentState = GameBoard.STATE_SEATED;
		}
	}
}
