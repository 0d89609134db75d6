/*
 * When neither mappAccessCode nor fbAccessToken is set, this returns to login. Otherwise, unless
 * the offer wall is showing, it opens Settings for a result with request code 2.
 */
package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
   private Game game;

   SettingsClickListener(Game game) {
      this.game = game;
   }

   public final void onClick(View view) {
      // The login check comes before the offer-wall check, so it applies even while the panel is
      // shown.
      if(this.game.gameApp.mappAccessCode == null && this.game.gameApp.fbAccessToken == null) {
         this.game.returnToLogin();
      } else if(!this.game.offerWallShown) {
         Intent intent = new Intent(this.game, Settings.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         this.game.startActivityForResult(intent, 2);
      }
   }
}
