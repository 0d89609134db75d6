/*
 * Starts a new TableListTask for the tables screen with the values 2 and true on every run.
 */
package eu.weldaria.games.blackjack;

final class LoadZone2Runnable implements Runnable {
	
	private Tables tables;

	LoadZone2Runnable(Tables tables) {
		this.tables = tables;			
	}

	@Override
	public final void run() {
		new TableListTask(tables, 2, true, tables).execute();
	}

}
