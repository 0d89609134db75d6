// Plain stand-in for the AdMob SDK's AdSize (com.google.ads), which no registry serves. No ads are shown.
package com.google.ads;

/**
 * Size of an ad slot.
 */
public enum AdSize {
	BANNER
}
