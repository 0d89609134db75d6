package eu.weldaria.games.blackjack;

final class RemoveFriendRunnable implements Runnable {
	private RemoveFriendClickListener host;

	RemoveFriendRunnable(RemoveFriendClickListener host) {
		this.host = host;
	}

	@Override
	public final void run() {
		// Uses GameBoard's static lastSavedTime and STATE_IDLE, read when this runs.
		new UserProfileTask(host.board, GameBoard.lastSavedTime, GameBoard.STATE_IDLE, host.board).execute(new Void[0]);
	}
}
