/*
 * Each run starts a fresh TableListTask with 3 and true for the Tables screen.
 */
package eu.weldaria.games.blackjack;

final class LoadZone3Runnable implements Runnable {

	private Tables tables;

	LoadZone3Runnable(Tables tables) {
		this.tables = tables;
	}

	public final void run() {
		new TableListTask(tables,3, true, tables).execute();
	}
}
