// Plain stand-in for the AdMob SDK's AdListener (com.google.ads), which no registry serves. No ads are shown.
package com.google.ads;

/**
 * Told what became of an ad request. The stand-in {@link AdView} only ever calls onFailedToReceiveAd.
 */
public interface AdListener {

	public void onReceiveAd(Ad ad);

	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode);

	public void onPresentScreen(Ad ad);

	public void onDismissScreen(Ad ad);

	public void onLeaveApplication(Ad ad);
}
