package eu.weldaria.games.blackjack;

/**
 * Runnable that logs out from the game server.
 * 
 */
final class LogoutRunnable implements Runnable {
	/**
	 * The activity containing listened elements.
	 */
	private Game game;
	/**
	 * Should the activity finish after logging out?
	 */
	private final boolean finishOnExit;	
	/**
	 * Whether a restart message should be displayed to the user. 
	 */
	private final boolean reopenHint;
	
	/**
	 * Constructors
	 * @param game the activity containing the dialog and the elements to be disposed. 
	 * @param reopenHint whether a restart message should be displayed to the user. 
	 * @param finishOnExit should the activity finish after dismissing the dialog?
	 */
	LogoutRunnable(Game game, boolean reopenHint, boolean finishOnExit) {
		this.game = game;
		this.reopenHint = reopenHint;
		this.finishOnExit = finishOnExit;
	}
	
	/**
	 * Starts the logout logic task and disposes elements. 
	 */	
	public final void run() {
		if (reopenHint) {
			new LogoutTask(game, finishOnExit, game.getString(R.string.exiting_online_game_re_open_application_to_play_offline_),
					game.getString(R.string.logging_out)).execute();
		} else {
			new LogoutTask(game, finishOnExit, game.getString(R.string.exiting_online_game_),
					game.getString(R.string.logging_out)).execute();
		}
	}
}
