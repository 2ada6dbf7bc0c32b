// Stand-in for libVLC's Java side (not the real library): the player could not be created.
package com.alrovio.libvlc;

public class LibVlcException extends Exception {
	public LibVlcException(String message) {
		super(message);
	}
}
