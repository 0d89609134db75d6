package eu.weldaria.games.blackjack;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ChatEnterKeyListener implements View.OnKeyListener {

	private GameBoard board;

	ChatEnterKeyListener( GameBoard board ) {
		this.board = board;
	}

    public final boolean onKey( View view, int keyCode, KeyEvent event ) {
    	// Only on key down, so each Enter press sends once, not again on key up.
    	if( event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER ) {
    		GameBoard.sendChatMessage(board);
            ((InputMethodManager)board.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(board.chatEdit.getWindowToken(), 0);
    	}
        // Returns false so the key still reaches the view's default handling.
        return false;
    }
}
