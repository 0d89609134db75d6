/*
 * Starts a checkout when clicked: builds a PaymentTask for the GetChips screen from a URL carrying
 * its chipsPrice, access code and current time, stores it on chips.paymentTask, shows it, then
 * attaches a cancel listener.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

import eu.weldaria.games.payment.PaymentTask;

final class CheckoutClickListener implements View.OnClickListener {
	
	final GetChips chips;
	
	CheckoutClickListener(GetChips deflate) { chips = deflate; }

	@Override
	public final void onClick(View view) { chips.paymentTask = new PaymentTask(
			chips, "http://api.tablehost.example/mobsocial_http/mobilecheckoutSmartphone?pid="+chips.chipsPrice+"&mapp_access_code="+chips.gameApp.mappAccessCode+"&mapp_id=9&c_b="+System.currentTimeMillis(),
			new PaymentResultListener(this)
		); chips.paymentTask.show(); chips.paymentTask.setOnCancelListener(new CancelListener(this));
	}
	
}
