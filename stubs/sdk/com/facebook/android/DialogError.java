// Plain stand-in for the Facebook SDK's DialogError (com.facebook.android), which no registry serves as a jar.
package com.facebook.android;

/**
 * A web dialog that failed, with its message.
 */
public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
