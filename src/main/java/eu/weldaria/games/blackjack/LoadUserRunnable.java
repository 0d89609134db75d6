package eu.weldaria.games.blackjack;

/**
 * Runnable that initiates the game avatar loading task.
 * 
 */
final class LoadUserRunnable implements Runnable {
	/**
	 * The game activity to render in.
	 */
	private Game game;
	/**
	 * Constructors
	 * @param game the game activity containing elements 
	 * that would hold user images. 
	 */
	
	LoadUserRunnable(Game game) {
		this.game = game;
	}

	/**
	 * Starts the game avatar loading task. 
	 */
	public final void run() {
		new GameAvatarLoadTask(game, game.gameApp.currentUserId).execute();
	}
}
