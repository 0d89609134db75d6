// Plain stand-in for the Facebook SDK's Facebook class (com.facebook.android), which no registry serves as a jar.
// Logging out needs no network.
package com.facebook.android;

import android.content.Context;

import java.io.IOException;
import java.net.MalformedURLException;

public class Facebook {

	public Facebook(String appId) {
	}

	/**
	 * Logs out and answers "true" (done). The saved session is forgotten by ae.a(Context).
	 */
	public String logout(Context context) throws MalformedURLException, IOException {
		return "true";
	}
}
