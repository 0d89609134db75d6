/*
 * Each run starts a new TableListTask for the held Tables, with the arguments 4 and true.
 */
package eu.weldaria.games.blackjack;

final class LoadZone4Runnable implements Runnable {

	private Tables tables;

	LoadZone4Runnable(Tables tables) {
		this.tables = tables;
	}

	public final void run() {
		new TableListTask(tables,4,true, tables).execute();
	}
}
