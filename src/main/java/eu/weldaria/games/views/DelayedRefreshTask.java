/*
 * Stops the board view's threads in the background, waits five seconds, then restarts its network
 * work unless the board was paused meanwhile. The pause flag is read under the app's pause lock,
 * and the pre and post hooks do nothing.
 */
package eu.weldaria.games.views;

import android.os.AsyncTask;

public final class DelayedRefreshTask extends AsyncTask<Object,Object,Object> {
	private GameBoardView boardView;
	
	public DelayedRefreshTask(GameBoardView v){
		super();
		this.boardView=v;
	}
	
	protected final void onPreExecute(){
		
	}
	
	protected final Object doInBackground(final Object... arg0){
		return waitThenRefresh();
	}
	
	private String waitThenRefresh(){
		boardView.stopThreads();
		
		try {
			// An interrupted sleep is printed and ignored, so the pause check still runs early.
			Thread.sleep(5000L);
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		boolean wasPaused=false;
		synchronized (boardView.app.pauseLock) {
			wasPaused=boardView.paused;
		}
		// refresh only if the board was not paused while waiting
		if (wasPaused == false) {
			boardView.startNetwork();
		}
		
		return null;
	}
	
	protected final void onPostExecute(final Object ret){
		
	}
	
}
