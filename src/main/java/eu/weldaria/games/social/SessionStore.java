/*
 * Saves an AccessToken's string in the private "mobilesocial-session" preferences under the key
 * "mapp_access_token".
 */
package eu.weldaria.games.social;

import android.content.Context;
import android.content.SharedPreferences;

public final class SessionStore {
	
	public static boolean saveSession(final AccessToken session, final Context context) {
		// A null session writes nothing and reports failure.
		if (session == null) {
			return false;
		}
		
		SharedPreferences sharedPrefs = context.getSharedPreferences("mobilesocial-session", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sharedPrefs.edit();
		
		editor.putString("mapp_access_token", session.accessToken);
		
		// commit() writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}
}
