package eu.weldaria.games.blackjack;

import android.view.View;

final class TourSubmitClickListener implements View.OnClickListener {
   private GameBoardTour board;

   TourSubmitClickListener(GameBoardTour board) {
      this.board = board;
   }

   public final void onClick(View view) {
      // Same GameBoardTour call as BoardTourClickListener and TourRefreshClickListener.
      GameBoardTour.showChatInput(this.board);
   }
}
