package eu.weldaria.games.blackjack;

final class AddFriendRunnable implements Runnable {

	private AddFriendClickListener owner;

	AddFriendRunnable( AddFriendClickListener owner ) {
		this.owner = owner;
	}

	public final void run() {
		// The static GameBoard.profileUserId is read when this runs; the board is passed in two
		// argument positions.
		new UserProfileTask( owner.board, GameBoard.profileUserId, GameBoard.STATE_TYPING, owner.board ).execute( new Void[0] );
	}
}
