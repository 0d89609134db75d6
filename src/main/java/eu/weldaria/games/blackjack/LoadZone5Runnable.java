/*
 * Starts a new TableListTask for the tables screen with the values 5 and true on every run.
 */
package eu.weldaria.games.blackjack;

final class LoadZone5Runnable implements Runnable {
	
	private Tables tables;

	LoadZone5Runnable(Tables tables) {
		this.tables = tables;			
	}

	@Override
	public final void run() {
		new TableListTask(tables, 5, true, tables).execute();
	}

}
