// Plain stand-in for a class of the Tapjoy SDK (com.tapjoy, called as l), which no registry serves. It does nothing.
package com.tapjoy;

public final class l {

	private l() {
	}

	/**
	 * Called before connecting; the stand-in has nothing to set up.
	 */
	public static void a() {
	}
}
