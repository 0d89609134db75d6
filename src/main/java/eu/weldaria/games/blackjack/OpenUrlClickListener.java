package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens an address: this game's store page to rate it (MarketClickListener), or the fan page
 * shown under the more help text (FbPageClickListener).
 */
class OpenUrlClickListener implements View.OnClickListener {

	private Game game;

	private String url;

	OpenUrlClickListener(Game game, String url) {
		this.game = game;
		this.url = url;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		game.startActivity(intent);
	}

}
