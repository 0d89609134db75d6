/*
 * Each run starts a new GameTask with the value 0, passing the game twice.
 */
package eu.weldaria.games.blackjack;

final class GameTaskZeroRunnable implements Runnable {
	
	private Game game;

	GameTaskZeroRunnable(Game game) {
		this.game = game;			
	}

	@Override
	public final void run() {
		new GameTask(game, 0, game).execute();
	}

}
