package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Dismisses the popup dialog.
 * 
 */
final class PopupDismissClickListener implements OnClickListener {

	private LeaveTournamentPopup owner;
	
	/**
	 * Constructor.
	 * @param popup {@link LeaveTournamentPopup}
	 */
	PopupDismissClickListener(LeaveTournamentPopup popup) {
		this.owner = popup;
	}
	
	/**
	 * Dismisses the popup.
	 */
	@Override
    public final void onClick(View v)  {
		// Closes the owner's popup, which must already exist.
		owner.popup.dismiss();
	}
	
}
