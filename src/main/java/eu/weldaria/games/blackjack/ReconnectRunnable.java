/*
 * Runs a DisconnectTask with success false, so the board finishes with result code -1 after its
 * threads are joined.
 */
package eu.weldaria.games.blackjack;

final class ReconnectRunnable implements Runnable {

	private GameBoardDialogListener owner;
	
	ReconnectRunnable( GameBoardDialogListener owner ) {
		this.owner = owner;
	}

	public final void run() {
		new DisconnectTask( owner.board, false, owner.board ).execute( new Void[0] );
	}
}
