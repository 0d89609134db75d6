package eu.weldaria.games.blackjack;

/**
 * Runnable that initiates refreshing the screen.
 * 
 */
final class ModeSwitchRunnable implements Runnable {
	/**
	 * The game activity.
	 */
	private Game game;
	/**
	 * Constructors
	 * @param game the game activity.
	 */
	ModeSwitchRunnable(Game game) {
		this.game = game;
	}

	/**
	 * Starts the game task with the opposite of the current animation setting. 
	 */	
	public final void run() {
		if (game.gameApp.animate) {
			new GameTask(game, false, game).execute();
		} else {
			new GameTask(game, true, game).execute();
		}
	}
}
