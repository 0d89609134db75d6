/*
 * Each tap shows a new GamePopup, built from the game and the clicked view.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class HelpImageClickListener implements View.OnClickListener {
   private Game game;

   HelpImageClickListener(Game game) {
      this.game = game;
   }

   public final void onClick(View view) {
      new GamePopup(this.game, view).show();
   }
}
