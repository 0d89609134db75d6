/*
 * Each run starts a fresh GameTask for the game, passing 0 as its integer argument.
 */
package eu.weldaria.games.blackjack;

final class GameTaskZeroRunner implements Runnable {
   private Game game;

   GameTaskZeroRunner(Game game) {
      this.game = game;
   }

   public final void run() {
      new GameTask(this.game, 0, this.game).execute(new Void[0]);
   }
}
