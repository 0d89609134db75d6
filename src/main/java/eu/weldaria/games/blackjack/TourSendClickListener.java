/*
 * Each click calls GameBoardTour.sendChatMessage for the board, the same call the tour chat Enter
 * key handler makes.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class TourSendClickListener implements View.OnClickListener {
   private GameBoardTour board;

   TourSendClickListener(GameBoardTour board) {
      this.board = board;
   }

   public final void onClick(View view) {
      GameBoardTour.sendChatMessage(this.board);
   }
}
