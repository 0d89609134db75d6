// Plain stand-in for a Facebook SDK listener (com.facebook.android, called as s), which no registry serves as a jar.
package com.facebook.android;

/**
 * Told when a logout begins (b) and when it has finished (c).
 */
public interface s {

	void b();

	void c();
}
