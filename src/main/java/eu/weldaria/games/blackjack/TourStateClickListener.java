package eu.weldaria.games.blackjack;

import android.view.View;

final class TourStateClickListener implements View.OnClickListener {
   private GameBoardTour board;

   TourStateClickListener(GameBoardTour board) {
      this.board = board;
   }

   /**
    * Closes the chat panel, shows the balloon and sets the waiting state under the shared lock.
    */
   public final void onClick(View view) {
      this.board.chatContainer.setVisibility(8);
      this.board.chatBalloons.setVisibility(0);
      this.board.chatBalloonClose.setVisibility(8);
      this.board.chatBalloonHighlight.setVisibility(8);
      this.board.chatBalloon.setVisibility(0);
      synchronized(this.board.app.paused) {
         GameBoardTour.state = GameBoardTour.stateWaiting;
      }
   }
}
