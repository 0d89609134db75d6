// Plain stand-in for the Fortumo SDK's payment request (com.fortumo.android, called as z), which no registry serves.
// It answers unpaid: nothing is charged unless a test has called setPaid(true).
package com.fortumo.android;

/**
 * One payment request: a() starts it empty, a(String) names what is sold, b(String) names the buyer, b() sends it
 * and returns the answer to show.
 */
public final class z {

	private static boolean paid;

	private String title;
	private String userId;

	public z() {
	}

	/**
	 * Only a test calls this: with true, every request sent after it is paid.
	 */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void a() {
		title = null;
		userId = null;
	}

	public void a(String title) {
		this.title = title;
	}

	public void b(String userId) {
		this.userId = userId;
	}

	/**
	 * Sends the request. Unpaid (always, outside tests): nothing happens and the answer says so. Paid: the payment
	 * screen in front is told through b().
	 */
	public String b() {
		if (!paid) {
			return "No payment was made for " + title + ".";
		}
		if (PaymentActivity.resumed != null) {
			PaymentActivity.resumed.b();
		}
		return "Payment made for " + title + ".";
	}
}
