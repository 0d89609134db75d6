/*
 * Click listener that dismisses the popup field of the GamePopup it was built with.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
	private GamePopup owner;
	
	DialogDismissClickListener(GamePopup popup) {
		this.owner = popup;
	}
	
	public final void onClick(View arg0) {
		owner.popup.dismiss();
	}
}
