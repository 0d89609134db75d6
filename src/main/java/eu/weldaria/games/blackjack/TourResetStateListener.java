/*
 * Undoes the balloon click. It hides the chat container, shows the balloons with their close
 * button and highlight hidden, and sets the shared state to stateWaiting under the paused lock.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class TourResetStateListener implements View.OnClickListener {
   private GameBoardTour board;

   TourResetStateListener(GameBoardTour board) {
      this.board = board;
   }

   public final void onClick(View view) {
      this.board.chatContainer.setVisibility(View.GONE);
      this.board.chatBalloons.setVisibility(View.VISIBLE);
      this.board.chatBalloonClose.setVisibility(View.GONE);
      this.board.chatBalloonHighlight.setVisibility(View.GONE);
      this.board.chatBalloon.setVisibility(View.VISIBLE);
      synchronized(this.board.app.paused) {
         GameBoardTour.state = GameBoardTour.stateWaiting;
      }
   }
}
