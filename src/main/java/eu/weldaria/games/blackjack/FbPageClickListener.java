package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the fan page shown under the more help text.
 */
final class FbPageClickListener implements View.OnClickListener {

	private Game game;

	FbPageClickListener(Game game) {
		this.game = game;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.fanpage.example/cardclub"));
		game.startActivity(intent);
	}

}
