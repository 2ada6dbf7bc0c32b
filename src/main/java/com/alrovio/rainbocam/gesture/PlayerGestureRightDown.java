/*
 * Sends pan-tilt requests that turn a device's camera toward the lower right, through NetUtil.get
 * to the gesture endpoint. startExecute and endExecute build the same device id and right-down
 * command and differ only in the stop flag, which marks the request as the start or the end of the
 * turn. Each call returns at once. The reply arrives later in the handler, which passes the
 * response body to CommonUtil.onSuccessGesture with the context and tag kept since construction.
 */
package com.alrovio.rainbocam.gesture;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.common.NetConstants;
import com.alrovio.rainbocam.net.NetUtil;
import com.alrovio.rainbocam.util.CommonUtil;

import org.apache.http.Header;

/** 
 * @ClassName: PlayerGestureRightDown 
 * @Description: 该类功能为:controll camera 
 */
public class PlayerGestureRightDown implements GestureCommand{

	/**
	 * Fully qualified class name, handed to CommonUtil.onSuccessGesture with each response.
	 */
	private String tag;
	private Context context;
	public PlayerGestureRightDown(Context context) {
		this.context = context;
		tag = this.getClass().getName();
	}
	
	/* (non-Javadoc)
	 * @see com.alrovio.rainbocam.gesture.GestureCommand#startExecute(java.lang.String)
	 */
	@Override
	public void startExecute(String deviceId) {
		RequestParams rp=new RequestParams();
		rp.put(NetConstants.DEVICEID,deviceId);
		rp.put(NetConstants.GESTURE_API_PARAM_PTZCOMMAND, NetConstants.GESTURE_API_PTZCOMMAND_RIGHT_DOWN);
		// STOP_START here and STOP_END in endExecute; apart from this flag the two requests are
		// the same.
		rp.put(NetConstants.GESTURE_API_PARAM_STOP, NetConstants.GESTURE_API_STOP_START);
		NetUtil.get(NetConstants.GESTURE_API,rp,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The three messages cover the success, failure and wrong-parameter outcomes, and
				// CommonUtil picks one from the response body.
				CommonUtil.onSuccessGesture(context,responseBody,tag,"控制摄像头向右下方转动成功！","控制摄像头向右下方转动失败！","控制摄像头向右下方转动参数错误!");
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.alrovio.rainbocam.gesture.GestureCommand#endExecute(java.lang.String)
	 */
	@Override
	public void endExecute(String deviceId) {
		RequestParams rp=new RequestParams();
		rp.put(NetConstants.DEVICEID,deviceId);
		rp.put(NetConstants.GESTURE_API_PARAM_PTZCOMMAND, NetConstants.GESTURE_API_PTZCOMMAND_RIGHT_DOWN);
		rp.put(NetConstants.GESTURE_API_PARAM_STOP, NetConstants.GESTURE_API_STOP_END);
		NetUtil.get(NetConstants.GESTURE_API,rp,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				CommonUtil.onSuccessGesture(context,responseBody,tag,"停止摄像头向右下方转动成功！","停止摄像头向右下方转动失败！","停止摄像头向右下方转动参数错误!");
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
		});
	
	}

}
