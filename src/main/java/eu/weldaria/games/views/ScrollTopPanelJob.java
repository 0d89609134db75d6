package eu.weldaria.games.views;

import eu.weldaria.games.blackjack.GameBoardTour;

/** Job that scrolls the first chat panel down to the end of its content */
final class ScrollTopPanelJob implements Runnable
{
   private GameBoardMessageHandler board;
   
   ScrollTopPanelJob(GameBoardMessageHandler board)
   {
      this.board = board;
   }
   
   @Override
   public final void run()
   {
      ((GameBoardTour)board.boardView.getContext()).chatScroll.scrollTo(0, ((GameBoardTour)board.boardView.getContext()).chatText.getHeight());
   }
}
