// Plain stand-in for the Facebook SDK's session (com.facebook.android, called as r), which no registry serves as a
// jar. Signing in needs no network: it makes a token of its own, keeps it in memory and saves it with ae.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;

import java.util.UUID;

/**
 * A Facebook session: an access token and its expiry time (milliseconds since 1970, 0 = never).
 */
public class r {

	private static final long DAY = 24L * 60 * 60 * 1000;

	/** Request code of the sign-in result. */
	public int a;
	/** The activity waiting for a sign-in, or null. */
	public Activity b;
	/** Work the session keeps open, or null; the stand-in keeps none. */
	public an c;

	private String accessToken;
	long expires;

	public r(String appId) {
	}

	public void a(String token) {
		accessToken = token;
	}

	public void a(long expiresAt) {
		expires = expiresAt;
	}

	/**
	 * Whether there is a token that has not expired.
	 */
	public boolean a() {
		return accessToken != null && (expires == 0 || System.currentTimeMillis() < expires);
	}

	public String b() {
		return accessToken;
	}

	/**
	 * Signs in for the activity. The stand-in asks no one: the result comes at once, as a sign-in that went
	 * through.
	 */
	public void a(Activity activity, String[] permissions) {
		b = activity;
		a(a, Activity.RESULT_OK, null);
	}

	/**
	 * The result of a sign-in the activity b waits for (others are ignored): OK makes a token valid for a day,
	 * saves it and tells aj's listeners; anything else tells them it failed.
	 */
	public void a(int requestCode, int resultCode, Intent data) {
		if (b == null || requestCode != a) {
			return;
		}
		Activity activity = b;
		b = null;
		if (resultCode == Activity.RESULT_OK) {
			accessToken = "standin-" + UUID.randomUUID();
			expires = System.currentTimeMillis() + DAY;
			ae.a(this, activity);
			aj.signedIn();
		} else {
			aj.signInFailed("Sign-in cancelled");
		}
	}
}
