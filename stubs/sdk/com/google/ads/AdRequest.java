// Plain stand-in for the AdMob SDK's AdRequest (com.google.ads), which no registry serves. No ads are shown.
package com.google.ads;

/**
 * A request for one ad. It carries nothing: the stand-in never fetches ads.
 */
public class AdRequest {

	/**
	 * Why no ad came. The stand-in always answers NO_FILL.
	 */
	public enum ErrorCode {
		NO_FILL
	}

	public AdRequest() {
	}
}
