package eu.weldaria.games.blackjack;

final class LoadTaskRunnable implements Runnable {
	private PlayClickListener host;

	LoadTaskRunnable(PlayClickListener host) {
		this.host = host;
	}

	@Override
	public final void run() {
		// host.game is passed in both roles.
		new RankingTask(host.game, host.game).execute(new Void[0]);
	}
}
