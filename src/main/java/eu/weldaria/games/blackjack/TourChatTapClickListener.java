package eu.weldaria.games.blackjack;

import android.view.View;

/**
 * A click on the chat tap area opens the chat input.
 */
final class TourChatTapClickListener implements View.OnClickListener {
	private GameBoardTour tour;

	TourChatTapClickListener(GameBoardTour tour) {
		this.tour = tour;
	}

	@Override
	public final void onClick(View arg0) {
		GameBoardTour.showChatInput(this.tour);
	}
}
