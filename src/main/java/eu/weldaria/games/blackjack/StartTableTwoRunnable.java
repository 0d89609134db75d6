package eu.weldaria.games.blackjack;

/**
 * Starts a new TableListTask for table type 2 with the flag true.
 */
final class StartTableTwoRunnable implements Runnable {
	
	private Tables tables;

	StartTableTwoRunnable(Tables tables) {
		this.tables = tables;			
	}

	@Override
	public final void run() {
		new TableListTask(tables, 2, true, tables).execute();
	}

}
