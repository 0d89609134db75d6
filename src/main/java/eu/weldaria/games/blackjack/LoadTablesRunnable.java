/*
 * Starts a new JoinThreadsTask for the board each time it runs.
 */
package eu.weldaria.games.blackjack;

final class LoadTablesRunnable implements Runnable {

	private GameBoard board;

	LoadTablesRunnable( GameBoard board ) {
		this.board = board;
	}

	public final void run() {
		new JoinThreadsTask( board ).execute( new Void[0] );
	}
}
