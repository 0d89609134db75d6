/*
 * Starts a TournamentLoadTask for the host's tour with the flag true, passing the tour twice.
 */
package eu.weldaria.games.blackjack;

final class StartOnlineTaskRunnable implements Runnable {
	private TourDialogClickListener host;

	StartOnlineTaskRunnable(TourDialogClickListener host) {
		this.host = host;
	}

	@Override
	public final void run() {
		new TournamentLoadTask(host.tour, true, host.tour).execute(new Void[0]);
	}
}
