/*
 * Opens GetChips for a result with request code 4, unless the offer wall is showing. When neither
 * mappAccessCode nor fbAccessToken is set, it returns to login instead.
 */
package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.view.View;

final class GetChipsClickListener implements View.OnClickListener {
   private Game game;

   GetChipsClickListener(Game game) {
      this.game = game;
   }

   public final void onClick(View view) {
      if(!this.game.offerWallShown) {
         if(this.game.gameApp.mappAccessCode == null && this.game.gameApp.fbAccessToken == null) {
            this.game.returnToLogin();
         } else {
            Intent intent = new Intent(this.game, GetChips.class);
            // Request code 4 tags the result.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.game.startActivityForResult(intent, 4);
         }
      }
   }
}
