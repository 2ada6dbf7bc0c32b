/*
 * Asks the gesture API to start turning a camera to the right when the gesture begins and to stop
 * when it ends. startExecute and endExecute send identical device id and RIGHT command parameters
 * and differ only in STOP_START versus STOP_END. Each success reply is checked by
 * CommonUtil.onSuccessGesture, which receives the right-turn messages.
 */
package com.alrovio.rainbocam.gesture;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.common.NetConstants;
import com.alrovio.rainbocam.net.NetUtil;
import com.alrovio.rainbocam.util.CommonUtil;

import org.apache.http.Header;

public class PlayerGestureRight implements GestureCommand {

	/**
	 * Context captured by the anonymous handlers and used only when a reply is processed.
	 */
	private Context context;
	private String tag;
	
	public PlayerGestureRight(Context context) {
		super();
		this.context = context;
		// Class name used as the tag for reply handling.
		this.tag = getClass().getName();
	}

	public void startExecute(String deviceId) {
		RequestParams params = new RequestParams();
		params.put(NetConstants.DEVICEID, deviceId);
		params.put(NetConstants.GESTURE_API_PARAM_PTZCOMMAND, NetConstants.GESTURE_API_PTZCOMMAND_RIGHT);
		params.put(NetConstants.GESTURE_API_PARAM_STOP, NetConstants.GESTURE_API_STOP_START);
		// The request is sent through NetUtil.get. The result reaches this class only through the
		// handler's callbacks.
		NetUtil.get(NetConstants.GESTURE_API, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				// Success, failure and parameter-error messages for starting the right turn.
				CommonUtil.onSuccessGesture(context, responseBody, tag, "控制摄像头向右转动成功！", "控制摄像头向右转动失败！", "控制摄像头向右转动参数错误!");
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
			}
		});
	}

	@Override
	public void endExecute(String deviceId) {
		RequestParams params = new RequestParams();
		params.put(NetConstants.DEVICEID, deviceId);
		params.put(NetConstants.GESTURE_API_PARAM_PTZCOMMAND, NetConstants.GESTURE_API_PTZCOMMAND_RIGHT);
		params.put(NetConstants.GESTURE_API_PARAM_STOP, NetConstants.GESTURE_API_STOP_END);
		NetUtil.get(NetConstants.GESTURE_API, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				// Matching messages for stopping the right turn.
				CommonUtil.onSuccessGesture(context, responseBody, tag, "停止摄像头向右转动成功！", "停止摄像头向右转动失败！", "停止摄像头向右转动参数错误!");
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
			}
		});
	}


}
