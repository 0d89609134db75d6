package eu.weldaria.games.blackjack;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class TourChatEnterKeyListener implements View.OnKeyListener {
   private GameBoardTour board;

   TourChatEnterKeyListener(GameBoardTour board) {
      this.board = board;
   }

   public final boolean onKey(View view, int keyCode, KeyEvent event) {
      // Reacts only to Enter key-down (66, action 0), so one press acts once, not on both down and
      // up.
      if(event.getAction() == 0 && keyCode == 66) {
         GameBoardTour.sendChatMessage(this.board);
         ((InputMethodManager)this.board.getSystemService("input_method")).hideSoftInputFromWindow(this.board.chatEdit.getWindowToken(), 0);
      }

      // Returning false lets the view still handle the key.
      return false;
   }
}
