/*
 * Static logging helpers that accept any object as the message.
 */
package com.alrovio.rainbocam.util;

import android.util.Log;

/**
 * 日志工具：error/info 写入 Logcat，systemlog* 写到标准输出/错误输出
 */
public class LogUtil {

	public static void error(String tag, Object msg) {
		// String.valueOf turns any object, null included, into the String that Log takes.
		Log.e(tag, String.valueOf(msg));
	}

	public static void info(String tag, Object msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void systemlogError(String tag, Object msg) {
		System.err.println(tag + ": " + msg);
	}

	public static void systemlogInfo(String tag, Object msg) {
		System.out.println(tag + ": " + msg);
	}
}
