package eu.weldaria.games.blackjack;

/**
 * Initiates joining of the threads.
 * 
 */
final class StartJoinThreadsRunnable implements Runnable {
	/**
	 * The chat activity containing the threads.
	 */
	private GameBoardTour tour;
	
	/**
	 * Constructors
	 * @param tour the chat activity containing the threads. 
	 */
	StartJoinThreadsRunnable(GameBoardTour tour) {
		this.tour = tour;
	}
	/**
	 * Starts threads joining. 
	 */
	public final void run() {
		new JoinTourThreadsTask(tour).execute();
	}
}
