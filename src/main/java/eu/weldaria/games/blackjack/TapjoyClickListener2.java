/*
 * Each click makes a fixed sequence of Tapjoy library calls, one of them receiving the current
 * seat's id as a string.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class TapjoyClickListener2 implements View.OnClickListener {
   private Game game;

   TapjoyClickListener2(Game game) {
      this.game = game;
   }

   public final void onClick(View view) {
      com.tapjoy.l.a();
      com.tapjoy.g.a();
      com.tapjoy.g.a("" + this.game.gameApp.getCurrentSeat().seatId);
      com.tapjoy.g.a();
      com.tapjoy.g.b();
   }
}
