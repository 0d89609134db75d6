package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Dismisses the popup dialog.
 * 
 */
final class PopupDismissClickListener implements OnClickListener {

	private BoardSession session;
	
	/**
	 * Constructor.
	 * @param session1 {@link BoardSession}
	 */
	PopupDismissClickListener(BoardSession session1) {
		this.session = session1;
	}
	
	/**
	 * Dismisses the popup.
	 */
	@Override
    public final void onClick(View v)  {
		// Closes the session's dialog, which must already exist.
		session.dialog.dismiss();
	}
	
}
