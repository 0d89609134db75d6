package eu.weldaria.games.blackjack;

import android.view.View;

final class BoardTourClickListener implements View.OnClickListener {
   private GameBoardTour board;

   BoardTourClickListener(GameBoardTour board) {
      this.board = board;
   }

   public final void onClick(View view) {
      // Same GameBoardTour call as TourSubmitClickListener and TourRefreshClickListener.
      GameBoardTour.showChatInput(this.board);
   }
}
