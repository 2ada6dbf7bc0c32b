/*
 * Static string helpers for byte decoding, blank checks and counting Chinese characters.
 */
package com.alrovio.rainbocam.util;

import java.nio.charset.Charset;

public class StringUtils {

	/** 字节数组按 UTF-8 转成字符串 */
	public static String ByteToString(byte[] bytes) {
		return bytes == null ? null : new String(bytes, Charset.forName("UTF-8"));
	}

	/** null、空串或只有空白时为空 */
	public static boolean isEmpty(String str) {
		// Trimming makes a string of only spaces count as empty.
		return str == null || str.trim().length() == 0;
	}

	/** 统计字符串中的中文字符个数 */
	public static int getChineseTextCount(String str) {
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Counts only the basic CJK Unified Ideographs block, so Chinese punctuation is not
			// counted: "ab中文。" gives 2.
			if (c >= '\u4e00' && c <= '\u9fa5') {
				count++;
			}
		}
		return count;
	}
}
