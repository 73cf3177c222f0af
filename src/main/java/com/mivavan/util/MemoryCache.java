package com.mivavan.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Memory cache of decoded images by url; the bitmaps are held softly, so memory pressure frees them.
 */
public class MemoryCache {
	private final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	public synchronized Bitmap get(String key) {
		SoftReference<Bitmap> ref = cache.get(key);
		// A cleared soft reference reads as null, the same as a miss, so callers must be ready to
		// reload.
		return ref == null ? null : ref.get();
	}

	public synchronized void put(String key, Bitmap bitmap) {
		// A put under a key already held replaces the older entry.
		cache.put(key, new SoftReference<Bitmap>(bitmap));
	}

	public synchronized void clear() {
		cache.clear();
	}
}
