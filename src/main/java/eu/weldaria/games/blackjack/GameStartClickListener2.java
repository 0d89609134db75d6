package eu.weldaria.games.blackjack;

import android.view.View;

final class GameStartClickListener2 implements View.OnClickListener {
   private Game game;

   GameStartClickListener2(Game game) {
      this.game = game;
   }

   public final void onClick(View view) {
      if(!this.game.offerWallShown) {
         // Skipped while the offer panel is shown.
         this.game.logout(true, true);
      }
   }
}
