/*
 * Starts a TournamentLoadTask for the host's tour screen, passing that screen as both arguments.
 */
package eu.weldaria.games.blackjack;

final class TaskStartRunnable implements Runnable {
	private TourStopClickListener host;

	TaskStartRunnable(TourStopClickListener host) {
		this.host = host;
	}

	@Override
	public final void run() {
		new TournamentLoadTask(host.tour, host.tour).execute(new Void[0]);
	}
}
