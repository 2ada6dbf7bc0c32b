/*
 * In-memory form of one localVideoTab row: the download's id, progress and state, followed by the
 * clip fields that CutVideoItem carries, each prefixed with loc.
 */
package com.alrovio.rainbocam.bean;

/**
 * 本地下载的视频(localVideoTab一行)
 */
public class LocalVideoItem {
	/**
	 * Stored as text, matching the downloadId column; DownloadManagerUtils.getBytesAndStatus takes
	 * a long, so the id must be parsed first.
	 */
	private String locDownloadId;// DownloadManager的下载id
	/**
	 * Both sizes are int, matching the int values that getBytesAndStatus returns and the integer
	 * columns of the table.
	 */
	private int locHasDownloadSize;
	private int locVideoTotalSize;
	/**
	 * Takes the third value of getBytesAndStatus, which is a DownloadManager status, or 0 when the
	 * download was not found.
	 */
	private int locDownloadState;// 8为下载完成
	private String locVideoRecordId;
	private String locVideoName;
	private String locVideoDesc;
	private String locVideoDuration;
	private String locVideoScreenshot;
	/**
	 * The file path can be set but has no getter here.
	 */
	private String locVideoFilePath;

	public String getLocDownloadId() {
		return locDownloadId;
	}

	public void setLocDownloadId(String locDownloadId) {
		this.locDownloadId = locDownloadId;
	}

	public int getLocHasDownloadSize() {
		return locHasDownloadSize;
	}

	public void setLocHasDownloadSize(int locHasDownloadSize) {
		this.locHasDownloadSize = locHasDownloadSize;
	}

	public int getLocVideoTotalSize() {
		return locVideoTotalSize;
	}

	public void setLocVideoTotalSize(int locVideoTotalSize) {
		this.locVideoTotalSize = locVideoTotalSize;
	}

	public int getLocDownloadState() {
		return locDownloadState;
	}

	public void setLocDownloadState(int locDownloadState) {
		this.locDownloadState = locDownloadState;
	}

	public String getLocVideoRecordId() {
		return locVideoRecordId;
	}

	public void setLocVideoRecordId(String locVideoRecordId) {
		this.locVideoRecordId = locVideoRecordId;
	}

	public String getLocVideoName() {
		return locVideoName;
	}

	public void setLocVideoName(String locVideoName) {
		this.locVideoName = locVideoName;
	}

	public String getLocVideoDesc() {
		return locVideoDesc;
	}

	public void setLocVideoDesc(String locVideoDesc) {
		this.locVideoDesc = locVideoDesc;
	}

	public String getLocVideoDuration() {
		return locVideoDuration;
	}

	public void setLocVideoDuration(String locVideoDuration) {
		this.locVideoDuration = locVideoDuration;
	}

	public String getLocVideoScreenshot() {
		return locVideoScreenshot;
	}

	public void setLocVideoScreenshot(String locVideoScreenshot) {
		this.locVideoScreenshot = locVideoScreenshot;
	}

	public void setLocVideoFilePath(String locVideoFilePath) {
		this.locVideoFilePath = locVideoFilePath;
	}
}
