package eu.weldaria.games.blackjack;

final class TourAddFriendRunnable implements Runnable {
	private TourAddFriendClickListener host;

	TourAddFriendRunnable(TourAddFriendClickListener host) {
		this.host = host;
	}

	@Override
	public final void run() {
		// Reads GameBoardTour's static lastSeenTime and stateStarting when this runs.
		new TourUserProfileTask(host.tour, GameBoardTour.lastSeenTime, GameBoardTour.stateStarting, host.tour).execute(new Void[0]);
	}
}
