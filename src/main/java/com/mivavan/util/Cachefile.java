package com.mivavan.util;

import android.content.Context;

import java.io.File;

/**
 * Disk cache of downloaded images: one file per url in the app's cache folder.
 */
public class Cachefile {
	private final File cacheDir;

	public Cachefile(Context context) {
		cacheDir = new File(context.getCacheDir(), "ourapps");
		cacheDir.mkdirs();
	}

	public File getFile(String url) {
		// Files are named by the url's hash code, so two urls with equal hash codes share one
		// file.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	public void clear() {
		// Null when the folder cannot be listed, so nothing is deleted.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
