/*
 * Each run starts a TourRequestTask with argument 2, passing the listener's owner as both its
 * first and last arguments.
 */
package eu.weldaria.games.blackjack;

final class GetChallengesRunner implements Runnable {
   private PanelHideListener owner;

   GetChallengesRunner(PanelHideListener listener) {
      this.owner = listener;
   }

   public final void run() {
      new TourRequestTask(this.owner.owner, 2, this.owner.owner).execute(new Void[0]);
   }
}
