/*
 * Passes a fixed fan-page address to OpenUrlClickListener.
 */
package eu.weldaria.games.blackjack;

/**
 * Opens the fan page.
 */
final class FbPageClickListener extends OpenUrlClickListener {

	FbPageClickListener(Game game) {
		super(game, "http://www.fanpage.example/cardclub");
	}
}
