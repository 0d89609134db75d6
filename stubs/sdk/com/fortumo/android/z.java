// Plain stand-in for the Fortumo SDK's payment request (com.fortumo.android, called as z), which no registry serves.
// It answers unpaid: nothing is charged.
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

	/**
	 * Sends the request. Unpaid: nothing happens and the answer says so.
	 */
	public String b() {
		return "No payment was made for " + title + ".";
	}
}
