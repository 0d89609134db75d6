package eu.weldaria.games.blackjack;

import android.view.View;

final class OptionsClickListener implements View.OnClickListener {
	private GameOff activity;

	OptionsClickListener(GameOff activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Clicks are ignored while ready is true; the popup is anchored to the clicked view.
		if (!this.activity.ready) {
			OffersPopup p = new OffersPopup(this.activity, v);
			p.show();
		}
	}
}
