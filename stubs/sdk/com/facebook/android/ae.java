// Plain stand-in for the Facebook SDK's session store (com.facebook.android, called as ae), which no registry serves
// as a jar. The session lives in the SharedPreferences "facebook-session" (access_token, expires_in).
package com.facebook.android;

import android.content.Context;
import android.content.SharedPreferences;

public final class ae {

	private static final String PREFS = "facebook-session";

	private ae() {
	}

	/**
	 * Saves the session's token and expiry time.
	 */
	static boolean a(r session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putString("access_token", session.b());
		editor.putLong("expires_in", session.expires);
		return editor.commit();
	}

	/**
	 * Forgets the saved session.
	 */
	public static void a(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}
}
