package eu.weldaria.games.blackjack;

/**
 * Reloads the current currentZone with the flag false, unlike the fixed-type runnables.
 */
final class ReloadZoneRunnable implements Runnable {
	
	private Tables tables;

	ReloadZoneRunnable(Tables tables) {
		this.tables = tables;			
	}

	@Override
	public final void run() {
		new TableListTask(tables,tables.currentZone, false, tables).execute();			
	}

}
