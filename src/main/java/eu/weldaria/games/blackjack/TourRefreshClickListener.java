package eu.weldaria.games.blackjack;

import android.view.View;

final class TourRefreshClickListener implements View.OnClickListener {
   private GameBoardTour board;

   TourRefreshClickListener(GameBoardTour board) {
      this.board = board;
   }

   public final void onClick(View view) {
      // Same GameBoardTour call as TourSubmitClickListener and BoardTourClickListener.
      GameBoardTour.showChatInput(this.board);
   }
}
