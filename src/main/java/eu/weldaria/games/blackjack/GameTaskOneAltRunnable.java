/*
 * Starts a new GameTask for the game with the value 1 each time it runs, passing the game twice.
 */
package eu.weldaria.games.blackjack;

final class GameTaskOneAltRunnable implements Runnable {
	
	private Game game;

	GameTaskOneAltRunnable(Game game) {
		this.game = game;			
	}

	@Override
	public final void run() {
		new GameTask(game, 1, game).execute();
	}

}
