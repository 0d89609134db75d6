package eu.weldaria.games.blackjack;

/**
 * Opens this game's store page, to rate it.
 */
final class MarketClickListener extends OpenUrlClickListener {

	MarketClickListener(Game game) {
		super(game, "market://details?id=eu.weldaria.games.blackjack");
	}
}
