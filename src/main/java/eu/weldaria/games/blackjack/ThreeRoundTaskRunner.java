package eu.weldaria.games.blackjack;

final class ThreeRoundTaskRunner implements Runnable {

	private Tables tables;

	ThreeRoundTaskRunner(Tables tables) {
		this.tables = tables;
	}

	public final void run() {
		TableListTask task = new TableListTask(tables,3, true, tables);
		task.execute();
	}
}
