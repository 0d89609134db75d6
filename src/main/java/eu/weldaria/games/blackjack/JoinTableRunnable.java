package eu.weldaria.games.blackjack;

import eu.weldaria.games.blackjack2.Seat;

final class JoinTableRunnable implements Runnable {
	private TournamentUiClickListener host;

	JoinTableRunnable(TournamentUiClickListener host) {
		this.host = host;
	}

	@Override
	public final void run() {
		// Looks up the selected seat by seatId as a string; with no seat, nothing is sent.
		Seat seat = (Seat) host.game.seats.get("" + host.game.seatId);
		if (seat != null) {
			new TourRequestTask(host.game, 4, seat.userId, seat.tableId, seat.tourId, host.game).execute(new Void[0]);
		}
	}
}
