package eu.weldaria.games.blackjack;

import android.view.View;

/**
 * Closes the popup held by the PromoteGoldPopup given at construction.
 */
final class DismissClickListener implements View.OnClickListener {
	
	private PromoteGoldPopup dialog;

	DismissClickListener(PromoteGoldPopup dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.popup.dismiss();		
	}

}
