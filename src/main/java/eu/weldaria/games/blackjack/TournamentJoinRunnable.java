package eu.weldaria.games.blackjack;

/**
 * Tournament join runnable.
 * 
 */
final class TournamentJoinRunnable implements Runnable {

	private TournamentEntryClickListener entry;
	private final TournamentInfo info; 
	
	/**
	 * Constructor.
	 * @param entry1 {@link TournamentEntryClickListener}
	 * @param info1 {@link TournamentInfo}
	 */
	TournamentJoinRunnable(TournamentEntryClickListener entry1, TournamentInfo info1) {
		this.entry = entry1;
		this.info = info1;
	}
	
	/**
	 * Runs the task action.
	 */
	@Override
    public final void run() {
		// Passes the entry's id, buy-in, prize and rounds. A new task is built each run, since an
		// AsyncTask executes once.
		new TournamentTask(entry.holder.tournaments, info.id, info.buyIn, info.prize, info.rounds, entry.holder.tournaments).execute();
    }
	
}
