/*
 * Opens the full chat panel and starts the network link through the game view. It then writes a
 * red connecting notice and the current input text to the chat log, and queues a scroll to the
 * newest line.
 */
package eu.weldaria.games.blackjack;

import android.text.Html;
import android.view.View;

final class ConnectClickListener implements View.OnClickListener {

	final GameBoard board;

	ConnectClickListener( GameBoard board ) {
		this.board = board;
	}

	public final void onClick( View view ) {
		board.chatBalloonsLayout.setVisibility( View.GONE );
		board.chatBalloon.setVisibility( View.GONE );
		board.chatContainer.setVisibility( View.VISIBLE );
		synchronized( board.gameApp.paused ) {
			GameBoard.currentState = GameBoard.STATE_CHAT;
		}
		board.gameView.startNetwork();
        // Both appends share one hold of the paused lock, so no writer that takes the same lock
        // can put text between the notice and the input line.
        synchronized( board.gameApp.paused ) {
        	board.chatText.append( Html.fromHtml( "<font color='#ff0000'>** " + board.getString( R.string.connecting_ ) + "</font>" ) );
        	board.chatText.append( new StringBuilder().append( board.chatEdit.getText().toString() ).append( "\n" ).toString() );
        }
        board.chatScroll.post( new ScrollToLatestRunnable( this ) );
	}
}
