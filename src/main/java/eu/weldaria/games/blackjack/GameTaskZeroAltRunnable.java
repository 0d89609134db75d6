/*
 * Starts a new GameTask for the game with the value 0 each time it runs, passing the game twice.
 */
package eu.weldaria.games.blackjack;

final class GameTaskZeroAltRunnable implements Runnable {
	
	private Game game;

	GameTaskZeroAltRunnable(Game game) {
		this.game = game;			
	}

	@Override
	public final void run() {
		new GameTask(game, 0, game).execute();
	}

}
