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
		tour.prepareTour();
		boolean paused;
		// paused is read under the FacebookSession lock. prepareTour always runs, but startTour
		// runs only if the tour is not paused.
		synchronized( tour.app.FacebookSession){
		paused = tour.paused;
		}
		if (!paused)
			tour.startTour();
		return null;
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		return loadTour();
	}

	protected final void onPostExecute(Object result) {

	}
}
