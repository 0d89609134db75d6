/*
 * Downloads user images for a Settings screen, one id at a time, on a background thread.
 * requestImage queues an id under the lock and wakes the thread. run takes ids in order and
 * downloads outside the lock. It caches the drawable, or the placeholder, under the id as a
 * decimal string, then sends an update_list message to the handler. destroy stops the loop and
 * drops the queue and the cache.
 */
package eu.weldaria.games.blackjack;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Hashtable;
import java.util.Vector;

import eu.weldaria.games.utils.Utils;

public final class SettingsImageLoaderThread extends Thread {
   private Vector queue;
   public Hashtable imageCache;
   private Drawable placeholder;
   private Settings settings;
   private long dimension;
   
   private final Object lock = new Object();
   private boolean stopped = false;
   private Handler handler;
   private Hashtable pendingIds;
   
   public SettingsImageLoaderThread(
         Settings settings,
         Handler watchListHandler,
         Drawable placeholder,
         long dimension) {
	  this.settings = settings;
      handler = watchListHandler;
      queue = new Vector();
      this.placeholder = placeholder;
      imageCache = new Hashtable();
      pendingIds = new Hashtable();
      this.dimension = dimension;
   }

   /**
    * Covers every id passed to requestImage: this class adds entries to pendingIds but never
    * removes them, so ids already loaded still count as queued.
    */
   public final boolean isQueued(int nUserId) {
	   synchronized (lock) {
		   return pendingIds.get(""+nUserId) != null;
	   }
   }
   
   public final void requestImage(final int nUserId) {
	   if (!stopped) {
		   synchronized (lock) {
			   queue.addElement(new Integer(nUserId));
			   pendingIds.put(""+nUserId, ""+nUserId);
			   lock.notify();
		   }
	   }  
   }
   
   /**
    * Clears and nulls the queue and the cache under the lock, then notifies, so a waiting run loop
    * wakes and sees stopped.
    */
   public final void destroy() {
      stopped = true;
      synchronized (lock) {
         queue.removeAllElements();
         imageCache.clear();
         lock.notify();
         queue = null;
         imageCache = null;
      }
   }
   
   public final void run() {
      try {
    	  Integer obj;
    	  Drawable d = null;
    	  
    	  while (!stopped) {
    		  obj = null;
    		  
    		  synchronized (lock) {
    			  if (queue.size() > 0) {
    				  obj = (Integer) queue.elementAt(0);
    				  queue.removeElementAt(0);
    			  }
    		  }
    		  
    		  if (obj != null && imageCache.get(obj) == null) {
    			  String strUrl;  
                  
                  // id 0 stands for the app owner's image
                  if (obj.longValue() == 0) { 
                	  strUrl = "http://server.example/mobsocial_http/getImageForUser?mode=app&dimensions="+dimension+"&owner_id=" + settings.app.currentUserId; 
                  } else { 
                  	  strUrl = "http://server.example/mobsocial_http/getImageForUser?mode=avatar&dimensions="+dimension+"&avatar_id=" + obj.longValue(); 
                  }
                  
                  // Download failures are logged and the placeholder is cached instead, so each
                  // processed id gets a cache entry.
                  d = null;
                  try { 
                	  d = Utils.loadDrawable(strUrl);
                  } catch (Exception ex1) { 
                  	  Log.e("error", ex1.toString()); 
                  	  ex1.printStackTrace(); 
                  }
                  
                  if (d == null) d = placeholder;                  
                        
                  // The cache is null once destroy has run, and the loop then ends because stopped
                  // is set.
                  if (imageCache == null) {
                	  continue;
                  }
                  
                  imageCache.put(""+obj.longValue(), d);
                  Message msg = settings.uiHandler.obtainMessage();
                  Bundle b = new Bundle();
                  b.putCharSequence("cmd", "update_list");
                  msg.setData(b);
                  handler.sendMessage(msg);
              }

    		  synchronized (lock) {
    			  if (queue.size() == 0) {
    				  try {
    					  // When idle, waits at most two seconds, so stopped is rechecked even
    					  // without a notify.
    					  lock.wait(2000);
    				  } catch (InterruptedException ex1) {
    					  Log.w("WARN", "Thread Sr interrupted while idle.", ex1);
    				  }
    			  }
    		  }
    	  }
      } catch (Throwable t) {
    	  // Any throwable ends the thread and sets stopped, so requestImage stops adding ids.
    	  stopped = true;
    	  Log.e("ERROR", "Thread Sr destroyed by Exception.", t);
    	  t.printStackTrace();
      }
   }
}
