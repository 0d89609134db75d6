// Plain stand-in for the Fortumo SDK's PaymentActivity (com.fortumo.android), which no registry serves. Billing
// answers unpaid; see z.
package com.fortumo.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of a screen that sells through the carrier bill. A subclass overrides b (payment made) and a (payment
 * failed); the stand-in makes no payment, so neither is called unless a test set z paid.
 */
public class PaymentActivity extends Activity {

	/** The screen that sells now, which a paid request (see z) tells. */
	static PaymentActivity current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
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
