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
      // Reacts only to Enter key-down, so one press acts once, not on both down and
      // up.
      if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
         GameBoardTour.sendChatMessage(this.board);
         ((InputMethodManager)this.board.getSystemService("input_method")).hideSoftInputFromWindow(this.board.chatEdit.getWindowToken(), 0);
      }

      // Returning false lets the view still handle the key.
      return false;
   }
}
