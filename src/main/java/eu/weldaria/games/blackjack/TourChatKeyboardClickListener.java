/*
 * Forwards a click on its view to GameBoardTour.showChatInput with the board given at
 * construction; the clicked view is ignored.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class TourChatKeyboardClickListener implements View.OnClickListener {
   private GameBoardTour board;

   TourChatKeyboardClickListener(GameBoardTour board) {
      this.board = board;
   }

   public final void onClick(View view) {
      // Same GameBoardTour call as TourChatTextClickListener and TourChatLogClickListener.
      GameBoardTour.showChatInput(this.board);
   }
}
