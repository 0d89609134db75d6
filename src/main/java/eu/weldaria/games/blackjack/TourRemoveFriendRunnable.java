package eu.weldaria.games.blackjack;

final class TourRemoveFriendRunnable implements Runnable {

	private TourRemoveFriendClickListener owner;
	
	TourRemoveFriendRunnable( TourRemoveFriendClickListener owner ) {
		this.owner = owner;
	}
	
	/**
	 * Reads the static GameBoardTour.profileUserId and stateReady (action 2, remove friend) when this runs, not when the runnable
	 * was created.
	 */
	public final void run() {
		new TourUserProfileTask( owner.tour, 
			GameBoardTour.profileUserId, 
			GameBoardTour.stateReady, 
			owner.tour ).execute( new Void[0] );
	}
}
