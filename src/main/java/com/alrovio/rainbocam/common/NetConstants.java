/*
 * Server API paths and the query parameter names each path takes, grouped by endpoint, plus the
 * value strings for camera pan and tilt control. Each path ends in '?', so a query string can
 * follow it directly.
 */
package com.alrovio.rainbocam.common;

/**
 * 接口地址、参数名和云台命令
 */
public class NetConstants {
	/** 公网还是内网，true为公网 */
	public static final boolean PUBLIC_OR_IN_NET = true;

	/** 参数中有此键时请求发往录播服务器(NetUtil发送前去掉它) */
	public static final String GET_LIVE_URL_TYPE = "GetLiveUrlType";

	/**
	 * Same text as GET_LIVE_URL_DEVICEID and CREATE_VIDEO_DEVICEID, so any of the three gives the
	 * same key.
	 */
	public static final String DEVICEID = "DeviceId";

	/** 登录 */
	public static final String LOGING_API = "user/login.htm?";
	/**
	 * Registration reuses the UserName and Password key strings, and Email is shared by
	 * registration and password reset.
	 */
	public static final String LOGING_PARAM_USERNAME = "UserName";
	public static final String LOGING_PARAM_PASSWORD = "Password";

	/** 注册 */
	public static final String REGIST_AIP = "user/register.htm?";
	public static final String REGIST_PARAM_USERNAME = "UserName";
	public static final String REGIST_PARAM_EMAIL = "Email";
	public static final String REGIST_PARAM_PASSWORD = "Password";

	/** 找回密码 */
	public static final String FORGET_API = "user/forgetPassword.htm?";
	public static final String FORGET_PARAM_EMAIL = "Email";

	/** 直播地址(录播服务器) */
	public static final String GET_LIVE_URL_API = "video/liveUrl.htm?";
	public static final String GET_LIVE_URL_APPLICATION = "ApplicationId";
	public static final String GET_LIVE_URL_DEVICEID = "DeviceId";

	/** 剪辑视频 */
	public static final String CREATE_VIDEO = "video/createRecord.htm?";
	public static final String CREATE_VIDEO_USERID = "UserId";
	public static final String CREATE_VIDEO_DEVICEID = "DeviceId";
	/**
	 * StartAt and EndAt bound the clip to be cut.
	 */
	public static final String CREATE_VIDEO_START_AT = "StartAt";
	public static final String CREATE_VIDEO_END_AT = "EndAt";
	public static final String CREATE_VIDEO_NAME = "Name";
	public static final String CREATE_VIDEO_DESCRIPTION = "Description";

	/** 我的剪辑 */
	public static final String MY_VIDEO_CUT = "video/myRecords.htm?";
	public static final String CUT_PARAM_USERID = "UserId";
	/**
	 * Pagesize is the number of items per page and Page is the page number when listing clips; the
	 * key is spelled Pagesize, not PageSize.
	 */
	public static final String CUT_PARAM_PAGESIZE = "Pagesize";
	public static final String CUT_PARAM_PAGE = "Page";

	/** 删除剪辑 */
	public static final String MY_VIDEO_CUT_DELETE = "video/deleteRecord.htm?";
	public static final String CUT_DELETE_PARAM_USERID = "UserId";
	/**
	 * RecordId names the clip to delete, sent alongside the owner's UserId.
	 */
	public static final String CUT_DELETE_PARAM_RECORDID = "RecordId";

	/** 云台控制 */
	public static final String GESTURE_API = "interface/ptzControl.htm?";
	/**
	 * PtzCommand carries one of the direction values below, and Stop says whether the move starts
	 * or ends.
	 */
	public static final String GESTURE_API_PARAM_PTZCOMMAND = "PtzCommand";
	public static final String GESTURE_API_PARAM_STOP = "Stop";
	public static final String GESTURE_API_STOP_START = "0";// 开始转动
	public static final String GESTURE_API_STOP_END = "1";// 停止转动
	/**
	 * These are the values sent for PtzCommand. PlayerGestureListener looks commands up by
	 * lowercase names such as "leftup", which are different strings.
	 */
	public static final String GESTURE_API_PTZCOMMAND_UP = "UP";
	public static final String GESTURE_API_PTZCOMMAND_DOWN = "DOWN";
	public static final String GESTURE_API_PTZCOMMAND_LEFT = "LEFT";
	public static final String GESTURE_API_PTZCOMMAND_RIGHT = "RIGHT";
	public static final String GESTURE_API_PTZCOMMAND_LEFT_UP = "LEFTUP";
	public static final String GESTURE_API_PTZCOMMAND_LEFT_DOWN = "LEFTDOWN";
	public static final String GESTURE_API_PTZCOMMAND_RIGHT_UP = "RIGHTUP";
	public static final String GESTURE_API_PTZCOMMAND_RIGHT_DOWN = "RIGHTDOWN";
}
