/*
 * Turns a camera downward through the gesture API. startExecute sends a request to begin the
 * motion and endExecute sends one to stop it. Both requests carry the device id, the down PTZ
 * command and a stop flag, and they differ only in that flag. Each reply goes to a callback that
 * hands the body to CommonUtil.onSuccessGesture along with this direction's messages.
 */
package com.alrovio.rainbocam.gesture;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.common.NetConstants;
import com.alrovio.rainbocam.net.NetUtil;
import com.alrovio.rainbocam.util.CommonUtil;
import com.alrovio.rainbocam.util.LogUtil;

import org.apache.http.Header;

public class PlayerGestureDown implements GestureCommand {

	/**
	 * Held for the response callbacks, which need it when a reply arrives, not when the request is
	 * built.
	 */
	private Context context;
	private String tag;
	
	public PlayerGestureDown(Context context) {
		super();
		this.context = context;
		// The fully qualified runtime class name, passed along with each reply.
		this.tag = getClass().getName();
	}

	public void startExecute(String deviceId) {
		RequestParams params = new RequestParams();
		params.put(NetConstants.DEVICEID, deviceId);
		params.put(NetConstants.GESTURE_API_PARAM_PTZCOMMAND, NetConstants.GESTURE_API_PTZCOMMAND_DOWN);
		// STOP_START opens the motion; endExecute sends the same fields with STOP_END.
		params.put(NetConstants.GESTURE_API_PARAM_STOP, NetConstants.GESTURE_API_STOP_START);
		NetUtil.get(NetConstants.GESTURE_API, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				// The three texts are the messages for success, failure and a parameter error, in
				// that order.
				CommonUtil.onSuccessGesture(context, responseBody, tag, "控制摄像头向下转动成功！", "控制摄像头向下转动失败！", "控制摄像头向下参数错误!");
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				// Logs under a fixed string rather than tag, and records only the error's message.
				LogUtil.systemlogError("PlayerGestureDown", error.getMessage());
			}
		});
	}

	@Override
	public void endExecute(String deviceId) {
		RequestParams params = new RequestParams();
		params.put(NetConstants.DEVICEID, deviceId);
		params.put(NetConstants.GESTURE_API_PARAM_PTZCOMMAND, NetConstants.GESTURE_API_PTZCOMMAND_DOWN);
		params.put(NetConstants.GESTURE_API_PARAM_STOP, NetConstants.GESTURE_API_STOP_END);
		NetUtil.get(NetConstants.GESTURE_API, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				CommonUtil.onSuccessGesture(context, responseBody, tag, "停止摄像头向下转动成功！", "停止摄像头向下转动失败！", "停止摄像头向下参数错误!");
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
			}
		});
	}
}
