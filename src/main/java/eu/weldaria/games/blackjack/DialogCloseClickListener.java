/*
 * Click listener that dismisses the popup held by the AdsFreePopup it was built with.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class DialogCloseClickListener implements View.OnClickListener {
	private AdsFreePopup owner;
	
	DialogCloseClickListener(AdsFreePopup popup) {
		this.owner = popup;
	}
	
	public final void onClick(View arg0) {
		owner.popup.dismiss();
	}
}
