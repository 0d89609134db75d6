/*
 * Each run starts an OnlineFriendsLoader for the handler's game, which is passed as both of its
 * constructor arguments.
 */
package eu.weldaria.games.blackjack;

final class LoadOnlineFriendsRunner implements Runnable {
   private GameMessageHandler owner;

   LoadOnlineFriendsRunner(GameMessageHandler handler) {
      this.owner = handler;
   }

   public final void run() {
      new OnlineFriendsLoader(this.owner.game, this.owner.game).execute(new Void[0]);
   }
}
