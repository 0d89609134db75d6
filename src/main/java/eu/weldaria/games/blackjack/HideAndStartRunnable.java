/*
 * Hides the challenge-open button and its container on the tournaments screen, then starts a
 * TourRequestTask for that screen's opponent user id and the given seat's id, passing the screen
 * for both its first and last arguments.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class HideAndStartRunnable implements Runnable {

	private ChallengeClickListener host;
	private final TournamentInfo seat;

	HideAndStartRunnable(ChallengeClickListener host, TournamentInfo seat) {
		this.host = host;
		this.seat = seat;
	}

	@Override
	public final void run() {
		host.holder.tournaments.challengeOpenButton.setVisibility(View.INVISIBLE);
		host.holder.tournaments.challengeShowOpenContainer.setVisibility(View.INVISIBLE);
		new TourRequestTask(host.holder.tournaments, host.holder.tournaments.opponentUserId, seat.id, host.holder.tournaments).execute(new Void[0]);
	}
}
