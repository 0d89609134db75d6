// Plain stand-in for the Tapjoy SDK's connect/offers class (com.tapjoy, called as g), which no registry serves. Every
// call is a no-op: nothing is connected, sent or shown.
package com.tapjoy;

import android.content.Context;

public final class g {

	private g() {
	}

	/**
	 * Connect with the app id and secret key: no-op.
	 */
	public static void a(Context context, String appId, String secretKey) {
	}

	/**
	 * No-op.
	 */
	public static void a() {
	}

	/**
	 * Set the user id: no-op.
	 */
	public static void a(String userId) {
	}

	/**
	 * Show the offers: no-op, nothing is shown.
	 */
	public static void b() {
	}

	/**
	 * Report an action as complete: no-op.
	 */
	public static void b(String actionId) {
	}
}
