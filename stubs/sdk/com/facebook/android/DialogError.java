// Plain stand-in for the Facebook SDK's DialogError (com.facebook.android), which no registry serves as a jar.
package com.facebook.android;

/**
 * A web dialog that failed: its message, an error code and the URL that failed.
 */
public class DialogError extends Throwable {

	public final int errorCode;
	public final String failingUrl;

	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);
		this.errorCode = errorCode;
		this.failingUrl = failingUrl;
	}
}
