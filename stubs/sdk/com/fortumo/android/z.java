// Plain stand-in for the Fortumo SDK's payment request (com.fortumo.android, called as z), which no registry serves.
// It answers unpaid: nothing is charged, unless a test set it paid.
package com.fortumo.android;

/**
 * One payment request: a() starts it empty, a(String) names what is sold, b(String) names the buyer, b() sends it
 * and returns the answer to show.
 */
public final class z {

	private String title;

	public z() {
	}

	public void a() {
		title = null;
	}

	public void a(String title) {
		this.title = title;
	}

	public void b(String userId) {
	}

	/** Set only by a test's own call: the next request is paid. */
	public static boolean paid;

	/**
	 * Sends the request. Unpaid: nothing happens and the answer says so. Paid (see paid): the selling screen is
	 * told so.
	 */
	public String b() {
		if (paid && PaymentActivity.current != null) {
			paid = false;
			PaymentActivity.current.b();
			return "Paid for " + title + ".";
		}
		return "No payment was made for " + title + ".";
	}
}
