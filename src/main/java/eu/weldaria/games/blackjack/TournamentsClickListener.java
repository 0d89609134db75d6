/*
 * Opens Tournaments for a result with request code 5 once the offer-wall check passes. With
 * neither mappAccessCode nor fbAccessToken set, it returns to login instead. When updateOptional
 * is false, it shows an upgrade dialog instead.
 */
package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

final class TournamentsClickListener implements View.OnClickListener {
   private Game game;

   TournamentsClickListener(Game game) {
      this.game = game;
   }

   public final void onClick(View view) {
      if(!this.game.offerWallShown) {
         if(this.game.gameApp.mappAccessCode == null && this.game.gameApp.fbAccessToken == null) {
            this.game.returnToLogin();
         } else if(!this.game.updateOptional) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.game).setMessage(R.string.a_new_updated_version_of_live_blackjack_is_available_it_is_required_to_download_the_most_recent_version_of_the_game_);
            builder.setPositiveButton(R.string.upgrade, this.game.updateListener).show();
         } else {
            Intent intent = new Intent(this.game, Tournaments.class);
            // Request code 5 tags the result.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.game.startActivityForResult(intent, 5);
         }
      }
   }
}
