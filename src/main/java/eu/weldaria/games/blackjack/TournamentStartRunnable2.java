package eu.weldaria.games.blackjack;

/**
 * Tournament start runnable (2).
 * 
 */
final class TournamentStartRunnable2 implements Runnable {

	private Tournaments tournaments;
	
	/**
	 * Constructor.
	 * @param tournaments1 {@link Tournaments}
	 */
	TournamentStartRunnable2(Tournaments tournaments1) {
		this.tournaments = tournaments1;
	}	

	/**
	 * Starts the task action.
	 */
	@Override
    public final void run() {
    	// A new task is built on each run, since an AsyncTask can execute only once.
    	new TournamentTask(tournaments, 0, tournaments).execute();
    }
    
}
