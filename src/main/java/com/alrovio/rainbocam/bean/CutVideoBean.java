/*
 * One page of clips: the item list plus the total count and the total page count, both kept as
 * strings.
 */
package com.alrovio.rainbocam.bean;

import java.util.List;

/**
 * 一页剪辑视频
 */
public class CutVideoBean {
	private List<CutVideoItem> cutItemList;
	/**
	 * Both totals can be set but have no getters here.
	 */
	private String videoTotalCount;
	private String videoTotalPage;

	public List<CutVideoItem> getCutItemList() {
		return cutItemList;
	}

	public void setCutItemList(List<CutVideoItem> cutItemList) {
		this.cutItemList = cutItemList;
	}

	public void setVideoTotalCount(String videoTotalCount) {
		this.videoTotalCount = videoTotalCount;
	}

	public void setVideoTotalPage(String videoTotalPage) {
		this.videoTotalPage = videoTotalPage;
	}
}
