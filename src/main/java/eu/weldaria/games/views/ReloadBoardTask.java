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
		
		if(view.seatsThread != null)
			view.seatsThread.running = false;
		
		if(view.timerThread != null)
			view.timerThread.requestStop();
		
		if(view.seatsThread != null)
		{
	         boolean retry = true;
	         while (retry)
	         {
				try
				{
					view.seatsThread.join();
					retry = false;
				}
				catch (Exception e)
				{
					retry = true;
				}
			}
		}
		
		if(view.timerThread != null)
		{
	         boolean retry = true;
	         
	         while (retry)
	         {
				try
				{
					view.timerThread.join();
					retry = false;
				}
				catch (Exception e)
				{
					retry = true;
				}
			}
		}
		
		view.seatsThread = null;
		view.timerThread = null;
		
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
