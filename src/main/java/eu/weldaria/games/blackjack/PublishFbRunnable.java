/*
 * Unless the offer wall is showing, starts a PublishToFacebookTask with the game's pendingAction
 * as it stands when this runs.
 */
package eu.weldaria.games.blackjack;

final class PublishFbRunnable implements Runnable {
	private PublishFbClickListener host;

	PublishFbRunnable(PublishFbClickListener host) {
		this.host = host;
	}

	@Override
	public final void run() {
		if (!this.host.game.offerWallShown) {
			new PublishToFacebookTask(this.host.game, this.host.game.pendingAction,
					this.host.game).execute(new Void[0]);
		}
	}
}
