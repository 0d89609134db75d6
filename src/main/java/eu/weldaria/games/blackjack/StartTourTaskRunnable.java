package eu.weldaria.games.blackjack;

final class StartTourTaskRunnable implements Runnable {
	private TourLeaveClickListener host;

	StartTourTaskRunnable(TourLeaveClickListener host) {
		this.host = host;
	}

	@Override
	public final void run() {
		// Reads GameBoardTour's static lastSeenTime and stateStarting when this runs.
		new TourUserProfileTask(host.tour, GameBoardTour.lastSeenTime, GameBoardTour.stateStarting, host.tour).execute(new Void[0]);
	}
}
