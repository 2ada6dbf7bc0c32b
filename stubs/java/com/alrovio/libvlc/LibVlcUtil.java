// Stand-in for libVLC's Java side (not the real library): platform checks.
package com.alrovio.libvlc;

import android.os.Build;

public class LibVlcUtil {
	public static boolean isGingerbreadOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}
}
