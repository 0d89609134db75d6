/*
 * Background worker that downloads user pictures one owner id at a time and stores scaled bitmaps
 * in a shared table keyed by the id as a decimal string. Callers add ids through queueImage, which
 * appends under the shared lock and wakes the loop. run takes ids in first-in, first-out order,
 * downloads outside the lock, and idles up to two seconds between checks. destroy sets the stop
 * flag, empties the queue and the table, then nulls both so the loop can exit.
 */
package eu.weldaria.games.blackjack;

import android.graphics.Bitmap;
import android.util.Log;

import eu.weldaria.games.utils.Utils;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Loader
 */
public final class ImageLoaderThread2 extends Thread {
	private int size;
	private float padding;
	private Bitmap placeholder;

	private Object lock = new Object();
	private boolean destroyed = false;
	private Vector pendingIds = new Vector();
	public Hashtable images = new Hashtable();

	/**
	 * Constructor
	 */
	public ImageLoaderThread2(int pictureSize, Bitmap placeholder, float padding) {
		this.size = pictureSize;
		this.placeholder = placeholder;
		this.padding = padding;
	}

	/**
	 * Does nothing once destroy has set the flag; otherwise the notify wakes the loop if it is
	 * sitting in its idle wait.
	 */
	public final void queueImage(long ownerId) {
		if (destroyed == false) {
			synchronized (this.lock) {
				pendingIds.addElement(new Long(ownerId));
				this.lock.notify();
			}
		}
	}

	public final void destroy() {
		this.destroyed = true;
		synchronized (this.lock) {
			pendingIds.removeAllElements();
			this.lock.notify();
			images.clear();
			images = null;
			pendingIds = null;
		}
	}

	@Override
	public final void run() {
		try {
			Long ownerId = null;
			Bitmap image = null;
			while (this.destroyed == false) {
				synchronized (this.lock) {
					if (pendingIds.size() > 0) {
						// The id is taken and removed while holding the lock, so queueImage and
						// destroy cannot change the queue between the two calls.
						ownerId = (Long) pendingIds.elementAt(0);
						pendingIds.removeElementAt(0);
					} else {
						ownerId = null;
					}
				}
				if (ownerId != null) {
					String photoUrl = "http://server.example/mobsocial_http/getImageForUser?mode=mapp&dimensions=" + this.size + "&owner_id=" + ownerId.longValue();

					image = null;
					try {
						image = Utils.loadBitmap(photoUrl);
					} catch (Exception ex) {
						Log.e("error", ex.toString());
						ex.printStackTrace();
					}

					// A failed or null download stores the placeholder instead, so the id still
					// gets an entry in the table.
					if (image == null) {
						image = placeholder;
					} else if (image != null) {

						// Width is size minus the padding on both sides; height keeps the aspect
						// ratio at full size, then loses the same padding. For example, size 100
						// and padding 5 turn a 200x300 image into 90 by (300*100/200 - 10) = 140.
						int scale = (int) (this.size - padding * 2);
						int scale2 = (int) ((image.getHeight() * this.size / image.getWidth()) - padding * 2);

						image = Bitmap.createScaledBitmap(image, scale, scale2, true);
					}
					images.put(new StringBuilder(String.valueOf(ownerId.longValue())).toString(), image);
				}

				synchronized (this.lock) {
					// Waits only when the queue is empty, so queued ids are handled back to back;
					// the 2000 ms timeout also makes the loop recheck destroyed.
					if (pendingIds.size() == 0) {
						try {
							this.lock.wait(2000); // in milliseconds
						} catch (InterruptedException ex) {
							Log.w("WARN", "Thread Sr interrupted while idle.", ex);
						}
					}
				}
			}
		} catch (Throwable e) {
			// Any error that escapes the loop marks the loader destroyed, so later queueImage
			// calls are ignored.
			this.destroyed = true;
			Log.e("ERROR", "Thread Sr destroyed by Exception.", e);
			e.printStackTrace();
		}
	}

}
