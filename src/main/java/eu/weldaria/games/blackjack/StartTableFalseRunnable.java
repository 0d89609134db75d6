package eu.weldaria.games.blackjack;

/**
 * Reloads the current tableType with the flag false, unlike the fixed-type runnables.
 */
final class StartTableFalseRunnable implements Runnable {
	
	private Tables tables;

	StartTableFalseRunnable(Tables tables) {
		this.tables = tables;			
	}

	@Override
	public final void run() {
		new TableListTask(tables,tables.tableType, false, tables).execute();			
	}

}
