/*
 * Holder for one camera's settings and state, with a setter for every field and a getter for all
 * but rotationSupport.
 */
package com.alrovio.rainbocam.bean;

/**
 * 一路摄像头(设备列表和直播列表共用)
 */
public class LiveBean {
	private String deviceId;
	private String name;
	private String publish;// 是否公开直播 "1"公开
	private String audio;// 声音报警
	private String detectmv;// 移动侦测
	private String resolution;// 直播质量
	/**
	 * Can be set but cannot be read from this class.
	 */
	private String rotationSupport;// 是否支持云台转动
	/**
	 * status is the only int field. Switches such as publish, audio and detectmv are strings, so
	 * compare them as text, for example "1" rather than 1.
	 */
	private int status;// 1为在线
	private String screenshot;// 截图地址

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPublish() {
		return publish;
	}

	public void setPublish(String publish) {
		this.publish = publish;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getDetectmv() {
		return detectmv;
	}

	public void setDetectmv(String detectmv) {
		this.detectmv = detectmv;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setRotationSupport(String rotationSupport) {
		this.rotationSupport = rotationSupport;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getScreenshot() {
		return screenshot;
	}

	public void setScreenshot(String screenshot) {
		this.screenshot = screenshot;
	}
}
