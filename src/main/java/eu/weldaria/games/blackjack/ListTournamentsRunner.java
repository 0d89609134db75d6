/*
 * Each run starts a TournamentTask with argument 0, passing the listener's owner as both its first
 * and last arguments.
 */
package eu.weldaria.games.blackjack;

final class ListTournamentsRunner implements Runnable {
   private PanelHideListener owner;

   ListTournamentsRunner(PanelHideListener listener) {
      this.owner = listener;
   }

   public final void run() {
      new TournamentTask(this.owner.owner, 0, this.owner.owner).execute(new Void[0]);
   }
}
