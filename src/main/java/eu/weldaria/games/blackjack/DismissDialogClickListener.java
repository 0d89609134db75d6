package eu.weldaria.games.blackjack;

import android.view.View;

/**
 * Listener of dismiss dialog.
 * 
 */
final class DismissDialogClickListener implements View.OnClickListener {
	/**
	 * The popup to dismiss.
	 */
	private AdsFreePopup2	dialog;
	/**
	 * Constructors
	 * @param dialog the popup to dismiss. 
	 */
	DismissDialogClickListener(AdsFreePopup2 dialog) {
		this.dialog = dialog;
	}
	
	/**
	 * Dismisses the popup.
	 */	
	public final void onClick(View v) {
		dialog.popup.dismiss();
	}
}
