package eu.weldaria.games.blackjack;

import android.view.View;

final class ChatHighlightClickListener implements View.OnClickListener {
	final GameBoard board;

	ChatHighlightClickListener(GameBoard gameBoard) {
		this.board = gameBoard;
	}

	/**
	 * Switches from balloons to the full chat view, then scrolls it.
	 */
	@Override
	public final void onClick(View v) {
		this.board.chatBalloonsLayout.setVisibility(View.GONE);
		this.board.chatBalloonHighlight.setVisibility(View.GONE);
		this.board.chatContainer.setVisibility(View.VISIBLE);
		// The state is written under the defaultAvatar monitor, shared with code that locks it.
		synchronized (this.board.gameApp.defaultAvatar) {
			GameBoard.currentState = GameBoard.STATE_CHAT;
		}
		// Posted so the scroll runs after this click returns and the container can lay out.
		this.board.chatScroll.post(new ScrollToEndRunnable(this));
	}
}
