package eu.weldaria.games.blackjack;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * Disconnects off the UI thread behind a progress dialog, then finishes the board with a result
 * code.
 */
final class DisconnectTask extends AsyncTask {

	private GameBoard board;
	private boolean success;
	private Context context;
	private ProgressDialog dialog = null;

	public DisconnectTask( GameBoard board, boolean success, Context context ) {
		super();
		this.board = board;
		this.success = success;
		this.context = context.getApplicationContext();
	}

	// Waits until the game view reports it is done, then joins its worker threads
	private Void waitForThreads() {
		board.gameApp.setGameState( 0 );
		synchronized( board.gameApp.clearLock ) {
			if( board.gameApp != null && 
				board.gameApp.table != null && 
				board.gameApp.table.players != null ) {
				board.gameApp.table.players.clear(); 
			}
		}
		// The leave dialogs set quitting; the workers are stopped here, off the drawing thread,
		// and stopAll sets the flag waited for below.
		board.gameView.stopAll();
		boolean ready = false;
		// Checks viewVisibility under closeLock every 500 ms with no time limit, so this blocks
		// until the view sets it.
		while( !ready ) {
			synchronized( board.gameApp.closeLock ) {
				ready = board.gameView.destroyed;
			}
			if( !ready ) {
				try {
					Thread.sleep( 500 );
				}
				catch( Exception ex ) {
					ex.printStackTrace();
				}
			}
		}
		board.serverWriter = board.gameView.serverWriter;
		if( board.serverWriter != null ) {
			boolean stillRunning = true;
			// join is retried after an exception; both fields are cleared only once a join returns
			// normally.
			while( stillRunning ) {
				try {
					board.serverWriter.join();
					stillRunning = false;
				}
				catch( Exception ex ) {
					continue;
				}
				try {
					board.serverWriter = null;
					board.gameView.serverWriter = null;
					stillRunning = false;
				}
				catch( Exception ex ) {}
			}
		}
		board.syncThread = board.gameView.boardSyncThread;
		if( board.syncThread != null ) {
			boolean stillRunning = true;
			while( stillRunning ) {
				try {
					board.syncThread.join();
					stillRunning = false;
				}
				catch( Exception ex ) {
					continue;
				}
				try {
					board.syncThread = null;
					board.gameView.boardSyncThread = null;
					stillRunning = false;
				}
				catch( Exception ex ) {}
			}
		}
		board.chatDaemon = board.gameView.chatDaemonThread;
		// The chips thread is joined only while chat is on; otherwise the wait ends here and
		// chatDaemon stays set.
		if( !board.gameApp.chatEnabled || board.chatDaemon == null ) return null;
		boolean stillRunning = true;
		while( stillRunning ) {
			try {
				board.chatDaemon.join();
				stillRunning = false;
			}
			catch( Exception ex ) {
				continue;
			}
			try {
				board.chatDaemon = null;
				board.gameView.chatDaemonThread = null;
				stillRunning = false;
			}
			catch( Exception ex ) {}
		}
		return null;
	}

	protected final Object doInBackground( Object[] objects ) {
		return waitForThreads();
	}

	protected final void onPostExecute( Object obj ) {
		try {
			// Any failure to dismiss is swallowed so the activity still finishes.
			dialog.dismiss();
			dialog = null;
		}
		catch( Exception ex ) {}
		// Result is -1 (Activity.RESULT_OK) when success is false, 122 otherwise; the Intent
		// carries no extras either way.
		if( !success ) {
			Intent result = new Intent();
			board.setResult( -1, result );
			board.finish();
		}
		else {
			Intent result = new Intent();
			board.setResult( 122, result );
			board.finish();
		}
	}

	protected final void onPreExecute() {
		// Shown on the board activity, then dismissed in onPostExecute before finish.
		dialog = ProgressDialog.show( board, null, context.getString( R.string.disconnecting_please_wait_ ), false );
	}
}
