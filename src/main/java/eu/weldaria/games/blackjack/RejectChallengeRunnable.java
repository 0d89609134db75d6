package eu.weldaria.games.blackjack;

import eu.weldaria.games.blackjack2.Seat;

final class RejectChallengeRunnable implements Runnable {
	private RejectChallengeClickListener host;

	RejectChallengeRunnable(RejectChallengeClickListener host) {
		this.host = host;
	}

	@Override
	public final void run() {
		// Looks up the selected challenge by its index as a string; with no seat, nothing is sent.
		Seat seat = (Seat) host.tournaments.entryMap.get("" + host.tournaments.selectedIndex);
		if (seat != null) {
			new TourRequestTask(host.tournaments, 4, seat.seatId, seat.tableBet, seat.tableTime, host.tournaments).execute(new Void[0]);
		}
	}
}
