// Plain stand-in for the Facebook SDK's session events (com.facebook.android, called as aj), which no registry serves
// as a jar. Listeners are kept in memory.
package com.facebook.android;

import java.util.ArrayList;

/**
 * Who hears of sign-ins (AuthListener).
 */
public final class aj {

	/**
	 * Told, on the main thread, how a sign-in through r ended.
	 */
	public interface AuthListener {

		void onSignedIn();

		void onSignInFailed(String error);
	}

	private static final ArrayList<AuthListener> authListeners = new ArrayList<AuthListener>();

	private aj() {
	}

	/**
	 * Forgets every logout listener; the stand-in keeps none.
	 */
	public static void b() {
	}

	/**
	 * Forgets every sign-in listener.
	 */
	public static void a() {
		authListeners.clear();
	}

	public static void a(AuthListener listener) {
		authListeners.add(listener);
	}

	static void signedIn() {
		for (AuthListener listener : new ArrayList<AuthListener>(authListeners)) {
			listener.onSignedIn();
		}
	}

	static void signInFailed(String error) {
		for (AuthListener listener : new ArrayList<AuthListener>(authListeners)) {
			listener.onSignInFailed(error);
		}
	}
}
