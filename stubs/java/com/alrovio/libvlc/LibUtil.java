// Stand-in for libVLC's Java side (not the real library): the one shared player.
package com.alrovio.libvlc;

public class LibUtil {
	private static LibVLC sInstance;

	/** Creates the player on first use, then hands out the same one. */
	public static synchronized LibVLC getLibVlcInstance() throws LibVlcException {
		if (sInstance == null) {
			if (!LibVlcUtil.isGingerbreadOrLater())
				throw new LibVlcException("LibVLC needs Android 2.3 or later");
			sInstance = new LibVLC();
		}
		return sInstance;
	}
}
