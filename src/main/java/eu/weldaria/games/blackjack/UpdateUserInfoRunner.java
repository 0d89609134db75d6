/*
 * Each run starts a GameTask with argument 2 for the handler's game, which is also passed as its
 * last argument.
 */
package eu.weldaria.games.blackjack;

final class UpdateUserInfoRunner implements Runnable {
   private GameMessageHandler owner;

   UpdateUserInfoRunner(GameMessageHandler handler) {
      this.owner = handler;
   }

   public final void run() {
      new GameTask(this.owner.game, 2, this.owner.game).execute(new Void[0]);
   }
}
