package eu.weldaria.games.blackjack;

/**
 * Resume game runnable.
 * 
 */
final class ResumeGameRunnable implements Runnable {
	/**
	 * The board activity to resume.
	 */
	private Game stage;
	/**
	 * Constructors
	 * @param stage the board activity to start.
	 */
	ResumeGameRunnable(Game stage) {
		this.stage = stage;
	}
	
	
	/**
	 * Starts the resume task.
	 */	
	public final void run() {
		new GameTask(stage, 2, stage).execute();			
	}
}
