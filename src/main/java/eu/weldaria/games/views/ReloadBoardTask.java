package eu.weldaria.games.views;

import android.os.AsyncTask;

/** Stops the board's worker threads in the background, then restarts or resets the tour */
public final class ReloadBoardTask extends AsyncTask {

	private GameBoardView view;
	
	public ReloadBoardTask(GameBoardView view) {
		super();
		this.view = view;
	}
	
	/** Keeps the current state as the pending state, waits for both worker threads to end and restarts or resets the tour */
	private String reloadGame()
	{
		int lastState = view.app.getGameState();
		view.app.setPendingState(lastState);
		
		if(view.serverWriter != null)
			view.serverWriter.running = false;
		
		if(view.boardSyncThread != null)
			view.boardSyncThread.requestStop();
		
		if(view.serverWriter != null)
		{
	         boolean retry = true;
	         while (retry)
	         {
				try
				{
					view.serverWriter.join();
					retry = false;
				}
				catch (Exception e)
				{
					retry = true;
				}
			}
		}
		
		if(view.boardSyncThread != null)
		{
	         boolean retry = true;
	         
	         while (retry)
	         {
				try
				{
					view.boardSyncThread.join();
					retry = false;
				}
				catch (Exception e)
				{
					retry = true;
				}
			}
		}
		
		view.serverWriter = null;
		view.boardSyncThread = null;
		
        boolean delayTick;
        
        synchronized (view.app.facebookSession) 
        { delayTick = view.paused; }
		
		if(delayTick)
			view.stopAll(); 
		else
			view.startThreads(); 
		
		return null;
	}
	
	@Override
	protected final Object doInBackground(Object... params)
	{
		return reloadGame();
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
	}
	
	@Override
	protected final void onPreExecute(){}
}
