/*
 * Handles the alert's button: it closes the dialog, then either opens the offline ranking screen
 * when the offline profile has no seat (seatId -1), or marks the offline game ready and slides the
 * earn-chips panel down into view.
 */
package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Click listener for alert dialog.
 * 
 */
final class GameOffPopupClickListener implements DialogInterface.OnClickListener {

	private final AlertDialog dialog;
	private GameOff off;
	
	/**
	 * Constructor.
	 * @param off1 {@link GameOff}
	 * @param dialog1 the dialog
	 */
	GameOffPopupClickListener(GameOff off1, AlertDialog dialog1) {
		this.off = off1;
		this.dialog = dialog1;
	}	

	/**
	 * Starts the earn-chips.
	 */
	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		// The dialog stored at construction is dismissed, not the interface passed in.
		dialog.dismiss();

		if (off.gameApp.getOfflineProfile().seatId == -1) {
			// CLEAR_TOP drops any activities above an existing RankingOff, and the result comes
			// back under request code 4.
			final Intent intent = new Intent(off, RankingOff.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			off.startActivityForResult(intent, 4);
		} else {
			off.ready = true;
			
			// The panel is made visible before the animation starts, so it is drawn while it
			// slides from one display height above its place down to zero over one second,
			// speeding up as it goes.
			off.earnChipsLayout.setVisibility(View.VISIBLE);
			
			//animate the panel
			final TranslateAnimation thrownAnimation = new TranslateAnimation(0, 0, -off.display.getHeight(), 0);
			thrownAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
			thrownAnimation.setDuration(1000);
			off.earnChipsLayout.startAnimation(thrownAnimation);
		}
	}
	
}
