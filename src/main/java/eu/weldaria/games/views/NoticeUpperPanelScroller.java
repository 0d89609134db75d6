/*
 * Runnable posted after a connection notice is added; it scrolls the upper chat scroll view down
 * by the current height of the upper chat text.
 */
package eu.weldaria.games.views;

import eu.weldaria.games.blackjack.GameBoard;

final class NoticeUpperPanelScroller
        implements Runnable {

    NoticeUpperPanelScroller(GameBoardHandler gameboardhandler) {
        super();
        handler = gameboardhandler;
    }

    @Override
    public final void run() {
        ((GameBoard) handler.boardView.getContext()).chatScroll.scrollTo(0, ((GameBoard) handler.boardView.getContext()).chatText.getHeight());
    }

    private GameBoardHandler handler;
}
