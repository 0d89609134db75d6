// Plain stand-in for the Fortumo SDK's PaymentActivity (com.fortumo.android), which no registry serves. Billing
// answers unpaid; see z.
package com.fortumo.android;

import android.app.Activity;

/**
 * Base of a screen that sells through the carrier bill. A subclass overrides b (payment made) and a (payment
 * failed). z tells the screen in front about a payment made; the stand-in makes one only after a test's call to
 * z.setPaid(true).
 */
public class PaymentActivity extends Activity {

	/** The payment screen in front, or null. */
	static PaymentActivity resumed;

	@Override
	protected void onResume() {
		super.onResume();
		resumed = this;
	}

	@Override
	protected void onPause() {
		if (resumed == this) {
			resumed = null;
		}
		super.onPause();
	}

	/**
	 * The payment was made.
	 */
	protected void b() {
	}

	/**
	 * The payment failed.
	 */
	protected void a() {
	}
}
