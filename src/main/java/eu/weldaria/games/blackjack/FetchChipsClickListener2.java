/*
 * Each click starts a new UserInfoTask for the game, passing the localized fetching-chips wait
 * message as its text.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class FetchChipsClickListener2 implements View.OnClickListener {
   private Game game;

   FetchChipsClickListener2(Game game) {
      this.game = game;
   }

   public final void onClick(View view) {
      new UserInfoTask(this.game, this.game.getString(R.string.fetching_chips_please_wait_)).execute(new Void[0]);
   }
}
