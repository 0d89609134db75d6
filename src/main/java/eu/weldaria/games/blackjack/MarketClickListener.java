package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens this game's store page to rate it.
 */
final class MarketClickListener implements View.OnClickListener {

	private Game game;

	MarketClickListener(Game game) {
		this.game = game;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=eu.weldaria.games.blackjack"));
		game.startActivity(intent);
	}

}
