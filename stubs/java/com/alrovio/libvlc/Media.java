// Stand-in for libVLC's Java side (not the real library): a media location and its length.
package com.alrovio.libvlc;

public class Media {
	private final String mLocation;
	private final long mLength;

	public Media(String location, long length) {
		mLocation = location;
		mLength = length;
	}

	public String getLocation() {
		return mLocation;
	}

	/** ms */
	public long getLength() {
		return mLength;
	}
}
