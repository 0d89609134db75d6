package eu.weldaria.games.blackjack;

/**
 * Starts a new RankingLoader with argument 0 on each run.
 */
final class StartBonusRunnable implements Runnable {
	
	private RankingTabGClickListener holder;

	StartBonusRunnable(RankingTabGClickListener holder) {
		this.holder = holder;					
	}
	
	@Override
	public final void run() {	
		new RankingLoader(holder.ranking, 0, holder.ranking).execute();				
	}

}
