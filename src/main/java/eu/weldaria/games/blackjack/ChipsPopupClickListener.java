/*
 * Opens a PromoteGoldPopup, anchored to the clicked view, for the GetChips screen.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class ChipsPopupClickListener implements View.OnClickListener {
	
	private GetChips activity;

	ChipsPopupClickListener(GetChips chips) { activity = chips; }
	
	@Override
	public final void onClick(View view) { new PromoteGoldPopup(activity, view).show(); }
	
}
