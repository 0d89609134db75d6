/*
 * On click, swaps the chat balloons for the full chat panel, sets the chat state under the
 * gameApp.paused lock, and queues a scroll of the chat log to run after this handler returns.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class ChatBalloonClickListener implements View.OnClickListener {

	final GameBoard board;

	ChatBalloonClickListener( GameBoard board ) {
		this.board = board;
	}

	public final void onClick( View view ) {
		board.chatBalloonsLayout.setVisibility( View.GONE );
		board.chatBalloon.setVisibility( View.GONE );
		board.chatContainer.setVisibility( View.VISIBLE );
		synchronized( board.gameApp.paused ) {
			GameBoard.currentState = GameBoard.STATE_CHAT;
		}
		board.chatScroll.post( new ChatBalloonScrollRunnable( this ) );
	}
}
