/*
 * Handles the buttons of a purchase dialog on GetChips. The positive button runs the same z steps
 * as PurchaseClickListener and shows the alert; the negative button finishes the activity.
 */
package eu.weldaria.games.blackjack;

import android.content.DialogInterface;

import com.fortumo.android.z;

final class PurchaseDialogListener implements DialogInterface.OnClickListener {
	
	private GetChips chipsActivity;

	PurchaseDialogListener(GetChips chips) { chipsActivity = chips; }
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any other button code, such as the neutral button, does nothing.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			z payment = new z(); payment.a();
			payment.a(chipsActivity.getString(R.string.app_name)+" - 10,000 "+chipsActivity.getString(R.string.chips)+", "+"+6 "+chipsActivity.getString(R.string.months_gold_membership));
			payment.b("9w"+chipsActivity.gameApp.getCurrentSeat().seatId);
			chipsActivity.showAlert(payment.b());
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			chipsActivity.finish();
			break;
		}
	}
	
}
