/*
 * Scrolls the chat log's scroll view to a y offset equal to the log text's height, which reaches
 * its bottom. It is posted to that scroll view, so it runs on the UI thread after the append that
 * queued it.
 */
package eu.weldaria.games.views;

import eu.weldaria.games.blackjack.GameBoardTour;

final class ScrollChatLogRunnable implements Runnable {

    private GameBoardViewTour boardView;

    ScrollChatLogRunnable(final GameBoardViewTour view) {
        super();
        boardView = view;
    }

    @Override
    public final void run() {
        ((GameBoardTour)(boardView.getContext())).chatControlsScroll.scrollTo(0, ((GameBoardTour)(boardView.getContext())).chatControlsText.getHeight());
    }

}
