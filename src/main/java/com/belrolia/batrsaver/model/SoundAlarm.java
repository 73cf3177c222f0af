/*
 * Holds a sound's id, URI, title and path, deriving the URI from path and id.
 */
package com.belrolia.batrsaver.model;

import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

public class SoundAlarm {
	public int mId;
	public Uri mUri;
	public String mTitle;
	public String mPath;

	public String getTitle() {
		return mTitle;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setPath(String path) {
		if (!TextUtils.isEmpty(path)) {
			mPath = path;
			// setId must run first: an id of -1 or an existing URI skips derivation, and the id is
			// appended only to a bare internal audio base URI.
			if (mUri == null && mId != -1) {
				String uri = MediaStore.Audio.Media.getContentUriForPath(path).toString();
				if (uri.contains("internal/audio/media")
						&& !uri.contains("internal/audio/media/")) {
					mUri = Uri.parse(uri + "/" + mId);
				}
			}
		}
	}

	public void setTitle(String title) {
		mTitle = title;
	}
}
