/*
 * Plain holder for one clip: id, name, description, duration, screenshot and file path, all as
 * strings.
 */
package com.alrovio.rainbocam.bean;

/**
 * 我的剪辑中的一条视频
 */
public class CutVideoItem {
	/**
	 * The same six values appear as loc* fields in LocalVideoItem and as columns in localVideoTab,
	 * where a downloaded clip is stored.
	 */
	private String videoRecordId;
	private String videoName;
	private String videoDesc;
	/**
	 * Duration is kept as text, not a number, so any arithmetic on it needs parsing first.
	 */
	private String videoDuration;
	private String videoScreenshot;
	private String videoFilePath;// 下载和播放地址

	public String getVideoRecordId() {
		return videoRecordId;
	}

	public void setVideoRecordId(String videoRecordId) {
		this.videoRecordId = videoRecordId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoDesc() {
		return videoDesc;
	}

	public void setVideoDesc(String videoDesc) {
		this.videoDesc = videoDesc;
	}

	public String getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(String videoDuration) {
		this.videoDuration = videoDuration;
	}

	public String getVideoScreenshot() {
		return videoScreenshot;
	}

	public void setVideoScreenshot(String videoScreenshot) {
		this.videoScreenshot = videoScreenshot;
	}

	public String getVideoFilePath() {
		return videoFilePath;
	}

	public void setVideoFilePath(String videoFilePath) {
		this.videoFilePath = videoFilePath;
	}
}
