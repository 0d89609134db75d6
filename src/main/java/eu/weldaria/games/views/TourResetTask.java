/*
 * Restarts a tour's network threads in the background: it keeps the current game state as pending,
 * stops and joins the command and connection threads, drops them, then either stops everything or
 * starts fresh threads depending on the tour's paused flag.
 */
package eu.weldaria.games.views;

import android.os.AsyncTask;

public final class TourResetTask extends AsyncTask {

	private GameBoardViewTour tour;

	public TourResetTask(GameBoardViewTour tour) {
		super();
		this.tour = tour;
	}

	protected final void onPreExecute() {
	}

	private String resetTour() {
		GameBoardViewTour t = tour;
		int lastState=t.app.getGameState();
		// The game state is kept as the pending state before the threads are stopped.
		t.app.setPendingState(lastState);
		// Both threads are told to stop before either is joined, so they shut down in parallel
		// rather than one after the other.
		if (t.commandThread != null)
			t.commandThread.running = false;
		if (t.connectionThread != null)
			t.connectionThread.stopReading();
		if (t.commandThread != null) {
			boolean retry = true;
			// An interrupted join leaves retry true, so each join repeats until that thread has
			// ended.
			while (retry) {
				try {
					t.commandThread.join();
					retry = false;
				} catch (Exception e) {
				}
			}
		}
		if (t.connectionThread != null) {
			boolean retry = true;

			while (retry) {
				try {
					
					t.connectionThread.join();
					retry = false;
				} catch (Exception e) {
					retry = true;
				}
			}
		}
		t.commandThread = null;
		t.connectionThread = null;
		boolean paused;
		synchronized( tour.app.facebookSession){
			paused = tour.paused;
		}
		if (paused)
			tour.stopAll();
		else
			tour.startThreads();
		return null;

	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		return resetTour();
	}

	protected final void onPostExecute(Object result) {

	}
}
