package eu.weldaria.games.blackjack;

/**
 * Restart game runnable.
 * 
 */
final class ReloadGameRunnable implements Runnable {
	/**
	 * The board activity to restart.
	 */
	private Game stage;
	/**
	 * Constructors
	 * @param stage the board activity to start.
	 */
	ReloadGameRunnable(Game stage) {
		this.stage = stage;
	}
	
	
	/**
	 * Starts the game task. 
	 */	
	public final void run() {
		new GameTask(stage, 2, stage).execute();			
	}
}
