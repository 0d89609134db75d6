package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Dismisses the popup dialog.
 * 
 */
final class PopupDismissClickListener implements OnClickListener {

	private LeaveTournamentPopup session;
	
	/**
	 * Constructor.
	 * @param session1 {@link LeaveTournamentPopup}
	 */
	PopupDismissClickListener(LeaveTournamentPopup session1) {
		this.session = session1;
	}
	
	/**
	 * Dismisses the popup.
	 */
	@Override
    public final void onClick(View v)  {
		// Closes the session's popup, which must already exist.
		session.popup.dismiss();
	}
	
}
