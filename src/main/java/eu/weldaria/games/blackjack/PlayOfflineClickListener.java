/*
 * A click logs the game out through logout(true, true), but only while offerWallShown is false.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class PlayOfflineClickListener implements View.OnClickListener {
   private Game game;

   PlayOfflineClickListener(Game game) {
      this.game = game;
   }

   public final void onClick(View view) {
      if(!this.game.offerWallShown) {
         // Skipped while the offer panel is shown.
         this.game.logout(true, true);
      }
   }
}
