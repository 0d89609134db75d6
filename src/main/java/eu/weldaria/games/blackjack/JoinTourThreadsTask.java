package eu.weldaria.games.blackjack;

import android.os.AsyncTask;

/**
 * Task that cleanly stops the game threads in order to stop the game when the activity exit.
 * 
 */
final class JoinTourThreadsTask extends AsyncTask {
	/**
	 * The activity that creates this task.
	 */
	private GameBoardTour 		tour;
	/**
	 * Constructors
	 * @param board the game activity hosting the task 
	 */
	public JoinTourThreadsTask(GameBoardTour board) {
		this.tour = board;
	}
	
	/**
	 * Waits for the threads of the game to finish.
	 */
	private Void execute() {
		boolean retry = true;
		tour.tableView = tour.gameView.commandThread;
		while (tour.tableView != null && retry) {
			try {
				tour.tableView.join();
				retry = false;
				tour.tableView = null;
				tour.gameView.commandThread = null;
			} catch (Exception ignored) {}
		}
		retry = true;
		tour.cardView = tour.gameView.connectionThread;
		while (tour.cardView != null && retry) {
			try {
				tour.cardView.join();
				retry = false;
				tour.cardView = null;
				tour.gameView.connectionThread = null;
			} catch (Exception ignored) {}
		}
		retry = true;
		tour.seatView = tour.gameView.chatDaemon;
		while (tour.app.chatEnabled && tour.seatView != null && retry) {
			try {
				tour.seatView.join();
				retry = false;
				tour.seatView = null;
				tour.gameView.chatDaemon = null;
			} catch (Exception ignored) {}
		}
		retry = true;
		tour.chatSender = tour.gameView.messageSender;
		while (tour.app.chatEnabled && tour.chatSender != null && retry) {
			try {
				tour.chatSender.join();
				retry = false;
				tour.chatSender = null;
				tour.gameView.messageSender = null;
			} catch (Exception ignored) {}
		}
		return null;
	}
	
	/**
	 * The method executed before the doInBackground method of the surrounding task
	 * and processed within the <b>application thread</b>. It does nothing here.
	 */
	protected void onPreExecute() {}

	/**
	 * The method executed in the background thread of the surrounding task.
	 * Its purpose is to wait for the threads in an orderly manner and dispose variables.
	 *    
	 * @param params parameters of the background task.
	 * @return nothing.
	 */
	protected Object doInBackground(Object... params) {
		return execute();
	}
	
	/**
	 * The method executed after the doInBackground method of the surrounding task
	 * and processed within the <b>application thread</b>. It does nothing here.
	 * 
	 * @param result the result of the task's job as passed by the corresponding 
	 * doInBackground method.
	 */
	protected void onPostExecute(Object result) {}
	
}
