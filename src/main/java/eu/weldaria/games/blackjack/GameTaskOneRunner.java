/*
 * Each run starts a fresh GameTask for the game, passing 1 as its integer argument.
 */
package eu.weldaria.games.blackjack;

final class GameTaskOneRunner implements Runnable {
   private Game game;

   GameTaskOneRunner(Game game) {
      this.game = game;
   }

   public final void run() {
      new GameTask(this.game, 1, this.game).execute(new Void[0]);
   }
}
