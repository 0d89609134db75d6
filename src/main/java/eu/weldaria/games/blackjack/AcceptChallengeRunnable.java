/*
 * Runnable that, when run, sends a mode-3 TourRequestTask for the entry currently selected on the
 * tournaments screen, using that entry's seat id, bet and time.
 */
package eu.weldaria.games.blackjack;

import eu.weldaria.games.blackjack2.Seat;

final class AcceptChallengeRunnable implements Runnable {
	  private AcceptChallengeClickListener listener;
	  
	  AcceptChallengeRunnable(AcceptChallengeClickListener that)
	  {
	    listener= that;
	  }
	  
	  public final void run(){
		  
		  
		  // The map key is the selected index as a decimal string, so index 4 looks up "4"; when
		  // no entry exists nothing is sent.
		  Seat entry=(Seat)listener.tournaments.entryMap.get(new StringBuilder().append(listener.tournaments.selectedIndex).toString());
		  
		  
		  
		  
		if(entry!=null)
		new TourRequestTask(listener.tournaments, 3, entry.seatId,entry.tableBet,entry.tableTime,listener.tournaments).execute();
	
		 
	  }
	  
}
