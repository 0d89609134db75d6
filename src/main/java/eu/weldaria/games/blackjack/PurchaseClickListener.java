/*
 * On click, creates a z, calls a() on it, then passes it a string of app name, chip count and
 * membership bonus, and "9w" followed by the current seat id. It then shows an alert with the
 * result of b().
 */
package eu.weldaria.games.blackjack;

import android.view.View;

import com.fortumo.android.z;

final class PurchaseClickListener implements View.OnClickListener {
	
	private GetChips activity;

	PurchaseClickListener(GetChips chips) { activity = chips; }
	
	@Override
	public final void onClick(View view) {
		z payment = new z(); payment.a();
		payment.a(activity.getString(R.string.app_name)+" - 10,000 "+activity.getString(R.string.chips)+", "+"+6 "+activity.getString(R.string.months_gold_membership));
		payment.b("9w"+activity.gameApp.getCurrentSeat().seatId);
		activity.showAlert(payment.b());
	}
	
}
