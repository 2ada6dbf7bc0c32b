/*
 * Holds the RTMP and HLS stream addresses for a live view; only the RTMP one has a getter.
 */
package com.alrovio.rainbocam.bean;

/**
 * 直播地址
 */
public class GetLiveUrlBean {
	private String rtmpUrl;
	private String hlsUrl;

	public String getRtmpUrl() {
		return rtmpUrl;
	}

	public void setRtmpUrl(String rtmpUrl) {
		this.rtmpUrl = rtmpUrl;
	}

	public void setHlsUrl(String hlsUrl) {
		this.hlsUrl = hlsUrl;
	}
}
