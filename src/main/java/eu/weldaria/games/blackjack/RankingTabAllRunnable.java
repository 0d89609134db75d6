/*
 * Starts a new RankingLoader in Ranking.MODE_ALL for the ranking held by the click listener each
 * time it runs.
 */
package eu.weldaria.games.blackjack;

final class RankingTabAllRunnable implements Runnable {
	
	private RankingTabAllClickListener holder;

	RankingTabAllRunnable(RankingTabAllClickListener holder) {
		this.holder = holder;					
	}
	
	@Override
	public final void run() {	
		new RankingLoader(holder.ranking, Ranking.MODE_ALL, holder.ranking).execute();				
	}

}
