/*
 * Opens the chat container and sets state to stateSending. It then starts the game view's network
 * and appends a red connecting notice and the current edit text to the chat log before scrolling.
 */
package eu.weldaria.games.blackjack;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

final class TourConnectClickListener implements View.OnClickListener {
   final GameBoardTour board;

   TourConnectClickListener(GameBoardTour board) {
      this.board = board;
   }

   public final void onClick(View view) {
      this.board.chatBalloons.setVisibility(View.GONE);
      this.board.chatBalloon.setVisibility(View.GONE);
      this.board.chatContainer.setVisibility(View.VISIBLE);
      // state is static and shared, so writes to it hold the app's paused lock, as in the other
      // tour listeners.
      synchronized(this.board.app.paused) {
         GameBoardTour.state = GameBoardTour.stateSending;
      }
      this.board.gameView.startNetwork();
      synchronized(this.board.app.paused) {
         TextView chatText = this.board.chatText;
         // No newline follows the notice, so the notice and the typed text share one line, which
         // the newline below ends.
         chatText.append(Html.fromHtml("<font color='#ff0000'>**  " + this.board.getString(R.string.connecting_) + " </font>"));
         this.board.chatText.append(this.board.chatEdit.getText().toString() + "\n");
      }
      this.board.chatScroll.post(new TourConnectScrollRunnable(this));
   }
}
