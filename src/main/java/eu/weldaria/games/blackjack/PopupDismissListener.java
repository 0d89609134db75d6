/*
 * On any click, dismisses the popup window held by the OffersPopup it was given.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class PopupDismissListener implements View.OnClickListener {
	
	private OffersPopup popup;

	PopupDismissListener(OffersPopup popup) {
		this.popup = popup;
	}

	@Override
	public final void onClick(View v) {
		popup.popup.dismiss();		
	}

}
