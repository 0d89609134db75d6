/*
 * Opens the Like screen when clicked, with no result expected. It does nothing while the game's
 * offerWallShown flag is set.
 */
package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.view.View;

final class LikeClickListener implements View.OnClickListener {
   private Game game;

   LikeClickListener(Game game) {
      this.game = game;
   }

   public final void onClick(View view) {
      if(!this.game.offerWallShown) {
         // No result is expected.
         Intent intent = new Intent(this.game, Like.class);
         // CLEAR_TOP returns to an existing Like in the task rather than stacking another one.
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         this.game.startActivity(intent);
      }
   }
}
