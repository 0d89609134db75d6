/*
 * Map holding at most capacity entries that evicts the least recently used entry on overflow;
 * every method locks the cache.
 */
package eu.weldaria.games.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruCache {
	int capacity;
	private LinkedHashMap map;

	    public LruCache(final int capacity) {
	        this.capacity = capacity;
	        
	        // Access ordering (the true flag) makes get() reorder entries, so get() needs the lock
	        // as well. The initial size of ceil(capacity/0.75)+1, for example 5 for capacity 3,
	        // avoids rehashing before eviction starts.
	        map = new LinkedHashMap((int)Math.ceil(capacity/0.75f) + 1, 0.75f, true) {
				private static final long serialVersionUID = 1L;

				@Override
				protected boolean removeEldestEntry(final Map.Entry eldest) {
	                 return size() > LruCache.this.capacity;
	              }
	        };
	    }

	    public final synchronized Object get(final Object key) {
	      return map.get(key);
	    }

	    public final synchronized void clear() {
	        map.clear();
	    }
	    
	    public final synchronized void put(final Object key, final Object value) {
	      map.put(key, value);
	    }
	}
