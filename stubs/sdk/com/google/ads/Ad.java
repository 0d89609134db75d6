// Plain stand-in for the AdMob SDK's Ad type (com.google.ads), which no registry serves. No ads are shown.
package com.google.ads;

/**
 * Something that shows ads; handed to {@link AdListener} callbacks.
 */
public interface Ad {
}
