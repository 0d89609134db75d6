/*
 * Runnable posted after a connection notice is added; it scrolls the lower chat scroll view down
 * by the current height of the lower chat text.
 */
package eu.weldaria.games.views;

import eu.weldaria.games.blackjack.GameBoard;

final class NoticeLowerPanelScroller
        implements Runnable {

    NoticeLowerPanelScroller(GameBoardHandler gameboardhandler) {
        super();
        handler = gameboardhandler;
    }

    @Override
    public final void run() {
        ((GameBoard) handler.boardView.getContext()).chatScrollControls.scrollTo(0, ((GameBoard) handler.boardView.getContext()).chatTextControls.getHeight());
    }

    private GameBoardHandler handler;
}
