package eu.weldaria.games.blackjack;

import android.os.AsyncTask;

/**
 * Waits in the background for the board's worker threads to end, so the UI thread never blocks on
 * join.
 */
final class JoinThreadsTask extends AsyncTask<Void, Void, Void> {
	
	private GameBoard board;

	public JoinThreadsTask(GameBoard board) {
		this.board = board;
	}
	
	
	/**
	 * Joins in this order: seats, then bet, and then chips and chat only when chat is on. Each
	 * reference is cleared only after its join returns.
	 */
	private Void joinThreads() {
		boolean retry;
		
		board.serverWriter = board.gameView.serverWriter;
		if(board.serverWriter!=null){
			retry = true;
			// An interrupted join is retried until the thread has really ended.
			while (retry) {
				try {
					board.serverWriter.join();
					retry = false;
					board.serverWriter = null;
					board.gameView.serverWriter = null;
				} catch (InterruptedException e) {
					// thread interrupted: keep trying
				} catch (Exception e){
					
				}
			}
		}
		
		board.syncThread = board.gameView.boardSyncThread;
		if(board.syncThread!=null){
			retry = true;
			while (retry) {
				try {
					board.syncThread.join();
					retry = false;
					board.syncThread = null;
					board.gameView.boardSyncThread = null;
				} catch (InterruptedException e) {
					// thread interrupted: keep trying
				} catch (Exception e){
					
				}
			}
		}
		
		board.chatDaemon = board.gameView.chatDaemonThread;
		if(board.gameApp.chatEnabled && board.chatDaemon!=null){
			retry = true;
			while (retry) {
				try {
					board.chatDaemon.join();
					retry = false;
					board.chatDaemon = null;
					board.gameView.chatDaemonThread = null;
				} catch (InterruptedException e) {
					// thread interrupted: keep trying
				} catch (Exception e){
					
				}
			}
		}
		
		board.chatSender = board.gameView.chatSenderThread;
		if(board.gameApp.chatEnabled && board.chatSender!=null){
			retry = true;
			while (retry) {
				try {
					board.chatSender.join();
					retry = false;
					board.chatSender = null;
					board.gameView.chatSenderThread = null;
				} catch (InterruptedException e) {
					// thread interrupted: keep trying
				} catch (Exception e){
					
				}
			}
		}
		
		return null;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		return joinThreads();
	}
	
	@Override
	protected final void onPreExecute() {
	}


	@Override
	protected final void onPostExecute(Void void0) {

	}
	


}
