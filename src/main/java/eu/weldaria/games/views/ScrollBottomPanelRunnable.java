package eu.weldaria.games.views;

import eu.weldaria.games.blackjack.GameBoardTour;

/** Runnable that scrolls the second chat panel down to the end of its content */
final class ScrollBottomPanelRunnable implements Runnable
{
   private GameBoardMessageHandler board;
   
   ScrollBottomPanelRunnable(GameBoardMessageHandler board)
   {
      this.board = board;
   }
   
   @Override
   public final void run()
   {
      ((GameBoardTour)board.boardView.getContext()).chatControlsScroll.scrollTo(0, ((GameBoardTour)board.boardView.getContext()).chatControlsText.getHeight());
   }
}
