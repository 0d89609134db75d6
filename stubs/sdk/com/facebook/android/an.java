// Plain stand-in for a Facebook SDK class (com.facebook.android, called as an), which no registry serves as a jar.
package com.facebook.android;

/**
 * Work a session keeps open (its field c). a() ends it. The stand-in session keeps none open.
 */
public class an {

	public void a() {
	}
}
