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
		tour.commandThread = tour.gameView.commandThread;
		while (tour.commandThread != null && retry) {
			try {
				tour.commandThread.join();
				retry = false;
				tour.commandThread = null;
				tour.gameView.commandThread = null;
			} catch (Exception ignored) {}
		}
		retry = true;
		tour.connectionThread = tour.gameView.connectionThread;
		while (tour.connectionThread != null && retry) {
			try {
				tour.connectionThread.join();
				retry = false;
				tour.connectionThread = null;
				tour.gameView.connectionThread = null;
			} catch (Exception ignored) {}
		}
		retry = true;
		tour.chatDaemon = tour.gameView.chatDaemon;
		while (tour.app.chatEnabled && tour.chatDaemon != null && retry) {
			try {
				tour.chatDaemon.join();
				retry = false;
				tour.chatDaemon = null;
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
