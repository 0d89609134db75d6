/*
 * Starts a new TableListTask for the tables screen with the values 1 and true on every run.
 */
package eu.weldaria.games.blackjack;

final class LoadZone1Runnable implements Runnable {
	
	private Tables tables;

	LoadZone1Runnable(Tables tables) {
		this.tables = tables;			
	}

	@Override
	public final void run() {
		new TableListTask(tables, 1, true, tables).execute();
	}

}
