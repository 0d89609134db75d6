package eu.weldaria.games.blackjack;

/**
 * Runnable that starts the disconnect task.
 * 
 */
final class StartGameRunnable implements Runnable {
	/**
	 * The listener holding the board activity.
	 */
	private GameBoardDialogClickListener holder;
	
	/**
	 * Constructors
	 * @param holder the listener holding the board activity. 
	 */
	StartGameRunnable(GameBoardDialogClickListener holder) {
		this.holder = holder;
	}
	
	/**
	 * Starts the disconnect task. 
	 */
	public final void run() {
		new DisconnectTask(holder.board, true, holder.board).execute();
	}
}
