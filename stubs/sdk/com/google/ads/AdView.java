// Plain stand-in for the AdMob SDK's AdView (com.google.ads), which no registry serves. It shows nothing and tells
// its listener that no ad came.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/**
 * An empty ad slot. loadAd never fetches anything: on the main thread, after the caller's current work, it tells
 * the listener set by then onFailedToReceiveAd(this, NO_FILL).
 */
public class AdView extends RelativeLayout implements Ad {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	private final Runnable noAd = new Runnable() {
		public void run() {
			if (listener != null) {
				listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
			}
		}
	};

	public AdView(Activity activity, AdSize adSize, String publisherId) {
		super(activity);
	}

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	/**
	 * Posted, so a listener set right after loadAd (as some callers do) still hears that no ad came.
	 */
	public void loadAd(AdRequest request) {
		handler.post(noAd);
	}

	public void stopLoading() {
		handler.removeCallbacks(noAd);
	}

	public void destroy() {
		handler.removeCallbacks(noAd);
		listener = null;
	}
}
