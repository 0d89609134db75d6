/*
 * Hides the chat write container. When canChat is set, it shows the chat container, and the close
 * button too if chat is enabled and the player is sitting. state always ends as stateSending.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class TourDismissPanelListener implements View.OnClickListener {
   private GameBoardTour board;

   TourDismissPanelListener(GameBoardTour board) {
      this.board = board;
   }

   public final void onClick(View view) {
      boolean canChat;
      // canChat is read under the paused lock into a local, so the branch below uses one
      // consistent value.
      synchronized(this.board.app.paused) {
         canChat = GameBoardTour.canChat;
      }
      this.board.chatWriteContainer.setVisibility(View.GONE);
      if(canChat) {
         this.board.chatContainer.setVisibility(View.VISIBLE);
         if(GameBoardTour.chatEnabled && this.board.sitting) {
            this.board.windowCloseButton.setVisibility(View.VISIBLE);
         }
      }

      synchronized(this.board.app.paused) {
         GameBoardTour.state = GameBoardTour.stateSending;
      }
   }
}
