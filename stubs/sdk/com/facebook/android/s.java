// Plain stand-in for a Facebook SDK listener (com.facebook.android, called as s), which no registry serves as a jar.
package com.facebook.android;

/**
 * Told when a logout begins (b) and when it has finished (c). Registered with aj.a(s); Facebook.logout tells it,
 * on the thread that logs out.
 */
public interface s {

	void b();

	void c();
}
