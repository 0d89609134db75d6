package eu.weldaria.games.blackjack;

import android.view.View;

final class SheetClickListener implements View.OnClickListener {
   private Game game;

   SheetClickListener(Game game) {
      this.game = game;
   }

   public final void onClick(View view) {
      // Passes the clicked view along to the popup.
      new GamePopup(this.game, view).show();
   }
}
