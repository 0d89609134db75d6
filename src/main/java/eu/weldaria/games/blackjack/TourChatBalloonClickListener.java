/*
 * Swaps the chat balloons for the chat container and sets the board's static state to stateSending
 * under the app's paused lock. It then posts a scroll runnable to the chat scroll view.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class TourChatBalloonClickListener implements View.OnClickListener {
   final GameBoardTour board;

   TourChatBalloonClickListener(GameBoardTour board) {
      this.board = board;
   }

   public final void onClick(View view) {
      this.board.chatBalloons.setVisibility(View.GONE);
      this.board.chatBalloon.setVisibility(View.GONE);
      this.board.chatContainer.setVisibility(View.VISIBLE);
      synchronized(this.board.app.paused) {
         GameBoardTour.state = GameBoardTour.stateSending;
      }
      // Posting queues the scroll on the view's UI thread, so it runs after this handler returns
      // and the visibility change is applied.
      this.board.chatScroll.post(new TourChatBalloonScrollRunnable(this));
   }
}
