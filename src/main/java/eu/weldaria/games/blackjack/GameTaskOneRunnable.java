/*
 * Each run starts a new GameTask with the value 1, passing the game twice.
 */
package eu.weldaria.games.blackjack;

final class GameTaskOneRunnable implements Runnable {
	
	private Game game;

	GameTaskOneRunnable(Game game) {
		this.game = game;			
	}

	@Override
	public final void run() {
		new GameTask(game, 1, game).execute();
	}

}
