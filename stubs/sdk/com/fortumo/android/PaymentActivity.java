// Plain stand-in for the Fortumo SDK's PaymentActivity (com.fortumo.android), which no registry serves. Billing
// answers unpaid; see z.
package com.fortumo.android;

import android.app.Activity;

/**
 * Base of a screen that sells through the carrier bill. A subclass overrides b (payment made) and a (payment
 * failed); the stand-in makes no payment, so neither is called.
 */
public class PaymentActivity extends Activity {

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
