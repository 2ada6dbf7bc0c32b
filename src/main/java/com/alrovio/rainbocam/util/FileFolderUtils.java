/*
 * Formats download sizes and percentages for display, and starts the system installer for an apk
 * file.
 */
package com.alrovio.rainbocam.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 安装包下载用的文件工具
 */
public class FileFolderUtils {

	/** 字节数显示为 KB 或 MB */
	public static String getAppSize(int size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024 * 1024) {
			// Below 1,048,576 bytes the size shows as KB, otherwise as MB, with two decimals: 512
			// gives 0.50KB and 1,572,864 gives 1.50MB.
			return df.format(size / 1024f) + "KB";
		}
		return df.format(size / 1024f / 1024f) + "MB";
	}

	/** 下载百分比，如 45% */
	public static String getNotiPercent(int current, int total) {
		// 100L makes the product a long, so large byte counts do not overflow; 450 of 1000 gives
		// 45%, and a zero total gives 0%.
		return (total > 0 ? current * 100L / total : 0) + "%";
	}

	/** 把下载好的 apk 交给系统安装程序 */
	public void installApp(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
