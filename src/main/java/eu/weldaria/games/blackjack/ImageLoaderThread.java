package eu.weldaria.games.blackjack;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Hashtable;
import java.util.Vector;

import eu.weldaria.games.utils.LruCache;
import eu.weldaria.games.utils.Utils;

/**
 * A background thread that downloads user images, keeps them in a cache and
 * notifies the handler when one has been loaded.
 * 
 */
public final class ImageLoaderThread extends Thread {
	private Ranking ranking;

	private Vector pending;
	private Drawable defaultImage;
	public LruCache imageCache;
	private Handler handler;
	private final Object lock = new Object();

	/**
	 * User ids as strings, from enqueue until the image is cached and the handler is told.
	 * isPending therefore covers both waiting and downloading.
	 */
	private Hashtable inFlight;
	private boolean stopped = false;
	
	private long imageSize=0;

	public ImageLoaderThread(Ranking r, Handler handler, Drawable defaultImage,long imageSize) {
		super();
		this.ranking = r;
		this.handler = handler;
		this.pending = new Vector();
		this.defaultImage = defaultImage;
		this.imageCache = new LruCache(20);
		this.inFlight = new Hashtable();
		this.imageSize=imageSize;
	}

	/**
	 * Sees if this image is already in flight.
	 * 
	 * @param imageUserId id of the user whose image is checked
	 * @return true if the image of this user is in flight.
	 */
	public final boolean isPending(long imageUserId) {
		synchronized (lock) {
			boolean result = (inFlight.get("" + imageUserId) != null);
			return result;
		}
	}

	/**
	 * Called to add more work to this thread.
	 * 
	 * @param imageUserId id of the user whose image is loaded
	 */
	public final void enqueue(long imageUserId) {
		// Once destroyed, enqueue adds nothing.
		if (stopped) {
			return;
		}
		synchronized (lock) {
			pending.addElement(new Long(imageUserId));
			// The same id may be queued twice. The second copy is not downloaded again while the
			// cache still holds the first.
			inFlight.put("" + imageUserId, "" + imageUserId);
			lock.notify();
		}
	}

	/**
	 * Removes all waiting to download images and sets the flag indicating this
	 * task is dead. Once killed, don't reuse.
	 */
	public final void destroy() {
		// Set before the lock is taken, so the run loop and enqueue stop as soon as they see it.
		stopped = true;
		synchronized (lock) {
			imageCache.clear();
			pending.removeAllElements();
			// Wakes the idle loop so it can notice stopped. pending and imageCache are null
			// afterwards, so the thread must not be reused.
			lock.notify();
			pending = null;
			imageCache = null;
		}
	}

	public final void run() {

		// While the activity is running, loop through all work items in the
		// queue as they
		// are added.

		try {
			Long id = null;
			String logMsg = null;

			Drawable image = null;
			String url = null;
			while (!stopped) {
				id = null;
				// Check to see there's work to do
				synchronized (lock) {
					if (pending.size() > 0) {
						// Ids are served oldest first.
						id = (Long) pending.elementAt(0);
						pending.removeElementAt(0);
					}
				}

				// For an id that is already cached, nothing is downloaded and only its inFlight
				// entry is removed.
				if (id != null && imageCache.get("" + id) == null) {

					logMsg = "ImageLoader:::download photo for::"
							+ id.toString(); 

					url = "http://api.example/mobsocial_http/getImageForUser?mode=mapp&dimensions="
							+ imageSize + "&owner_id=" + id;

					image = null;
					try {
						image = Utils.loadDrawable(url);
					} catch (Exception e) {
						Log.e("error", e.toString());
						e.printStackTrace();
					}

					// A failed or empty download caches defaultImage, so that id is not fetched
					// again while it stays cached.
					if (image == null) {
						image = defaultImage;
					} 

					imageCache.put(new StringBuilder().append(id).toString(),
							image);

					// Every cached image, including the default one, sends "update_list" to the
					// handler.
					Message msg = handler.obtainMessage();
					Bundle data = new Bundle();
					data.putCharSequence("cmd", "update_list");
					msg.setData(data);
					handler.sendMessage(msg);

					long in = id;

					synchronized (lock) {
						inFlight.remove("" + in);
					}

				} else if (id != null) {
					synchronized (lock) {
						inFlight.remove("" + id);
					}
				}

				// Wait for more work to do.

				synchronized (lock) {
					// Waits only when the queue is empty. The 2000 ms timeout rechecks stopped at
					// least every two seconds, even without a notify.
					if (pending.size() == 0) {
						try {
							lock.wait(2000);
						} catch (InterruptedException e) {
							Log.w("WARN", "Thread Sr interrupted while idle.",
									e);
						}
					}
				}

			}
		} catch (Throwable e) {
			// Log the exception and cause the thread to stop.
			stopped = true;
			// Any Throwable ends the loop and sets stopped, so later enqueue calls are ignored.
			Log.e("ERROR", "Thread Sr destroyed by Exception.", e);
			e.printStackTrace();
		}
	}
}
