package eu.weldaria.games.blackjack;

final class TourAddFriendRunnable implements Runnable {
	private TourAddFriendClickListener host;

	TourAddFriendRunnable(TourAddFriendClickListener host) {
		this.host = host;
	}

	@Override
	public final void run() {
		// Reads GameBoardTour's static profileUserId and stateStarting when this runs.
		new TourUserProfileTask(host.tour, GameBoardTour.profileUserId, GameBoardTour.stateStarting, host.tour).execute(new Void[0]);
	}
}
