// Stand-in for libVLC's Java side (not the real library): the media the player has opened in this
// process, by the location it was given.
package com.alrovio.libvlc;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MediaDatabase {
	private static final MediaDatabase sInstance = new MediaDatabase();
	private final Map<String, Media> mMedia = new HashMap<String, Media>();

	public static MediaDatabase getInstance(Context context) {
		return sInstance;
	}

	static void add(Media media) {
		synchronized (sInstance.mMedia) {
			sInstance.mMedia.put(media.getLocation(), media);
		}
	}

	public Media getMedia(String location) {
		synchronized (mMedia) {
			return mMedia.get(location);
		}
	}
}
