package eu.weldaria.games.views;

import eu.weldaria.games.blackjack.GameBoardTour;

/** Task that scrolls the second chat panel down to the end of its content */
final class ScrollBottomPanelTask implements Runnable
{
   private GameBoardMessageHandler board;
   
   ScrollBottomPanelTask(GameBoardMessageHandler board)
   {
      this.board = board;
   }
   
   @Override
   public final void run()
   {
      ((GameBoardTour)board.boardView.getContext()).chatControlsScroll.scrollTo(0, ((GameBoardTour)board.boardView.getContext()).chatControlsText.getHeight());
   }
}
