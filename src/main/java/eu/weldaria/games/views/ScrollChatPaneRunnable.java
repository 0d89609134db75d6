/*
 * Scrolls the chat pane's scroll view to a y offset equal to the chat text's height, which reaches
 * its end. It is posted to that view, so it runs on the UI thread after the append that queued it.
 */
package eu.weldaria.games.views;

import eu.weldaria.games.blackjack.GameBoardTour;

final class ScrollChatPaneRunnable implements Runnable {

    private GameBoardViewTour boardView;

    ScrollChatPaneRunnable(final GameBoardViewTour view) {
        super();
        boardView = view;
    }

    @Override
    public final void run() {
        ((GameBoardTour)(boardView.getContext())).chatScroll.scrollTo(0, ((GameBoardTour)(boardView.getContext())).chatText.getHeight());
    }

}
