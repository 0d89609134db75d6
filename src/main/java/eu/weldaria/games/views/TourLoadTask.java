package eu.weldaria.games.views;

import android.os.AsyncTask;

public final class TourLoadTask extends AsyncTask {

	private GameBoardViewTour tour;

	public TourLoadTask(GameBoardViewTour tour) {
		super();
		this.tour = tour;
	}

	protected final void onPreExecute() {
	}

	private String loadTour() {
		tour.stopThreads();
		boolean paused;
		// paused is read under the facebookSession lock. stopThreads always runs, but startNetwork
		// runs only if the tour is not paused.
		synchronized( tour.app.facebookSession){
		paused = tour.paused;
		}
		if (!paused)
			tour.startNetwork();
		return null;
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		return loadTour();
	}

	protected final void onPostExecute(Object result) {

	}
}
