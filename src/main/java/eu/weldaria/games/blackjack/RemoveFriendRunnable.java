package eu.weldaria.games.blackjack;

final class RemoveFriendRunnable implements Runnable {
	private RemoveFriendClickListener host;

	RemoveFriendRunnable(RemoveFriendClickListener host) {
		this.host = host;
	}

	@Override
	public final void run() {
		// Uses GameBoard's static profileUserId and STATE_IDLE, read when this runs.
		new UserProfileTask(host.board, GameBoard.profileUserId, GameBoard.STATE_IDLE, host.board).execute(new Void[0]);
	}
}
