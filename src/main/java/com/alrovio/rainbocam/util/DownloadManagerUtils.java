/*
 * Reads one download's progress from the DownloadManager it was given: it queries by id and copies
 * three columns from the first row.
 */
package com.alrovio.rainbocam.util;

import android.app.DownloadManager;
import android.database.Cursor;

/**
 * 查询 DownloadManager 中一个下载的进度
 */
public class DownloadManagerUtils {

	private DownloadManager downloadManager;

	public DownloadManagerUtils(DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	/**
	 * @return {已下载字节数, 总字节数, 下载状态}；查不到这个下载时都为 0
	 */
	public int[] getBytesAndStatus(long downloadId) {
		int[] bytesAndStatus = new int[3];
		Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
		if (c != null) {
			if (c.moveToFirst()) {
				// Sizes are cast to int, so they are exact only below 2^31 bytes; the total reads
				// -1 until the size is known.
				bytesAndStatus[0] = (int) c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				bytesAndStatus[1] = (int) c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
			// Closed whether or not a row was found.
			c.close();
		}
		return bytesAndStatus;
	}
}
