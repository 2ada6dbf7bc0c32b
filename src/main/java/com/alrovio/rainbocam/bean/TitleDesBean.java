/*
 * Holds the title and description text of a clip, with a getter and a setter for each.
 */
package com.alrovio.rainbocam.bean;

/**
 * 剪辑视频的标题和描述
 */
public class TitleDesBean {
	private String title;
	private String des;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}
}
