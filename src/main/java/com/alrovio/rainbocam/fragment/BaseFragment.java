/*
 * Base fragment that loads a list over HTTP when its view is created. onCreateView calls
 * onLoadData, which checks connectivity and then calls loadData with the type, address and
 * parameters supplied by the subclass hooks. loadData shows a progress dialog and sends a GET
 * (type 1) or POST (type 2) through NetUtil. On success, isJustHashData parses the body as JSON,
 * passes it to getResponseParser and hands the parsed list to onReadyData. Failures show toasts,
 * and the single progress dialog is closed on any response and in onDestroy.
 */
package com.alrovio.rainbocam.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrovio.rainbocam.model.BasicResponse;
import com.alrovio.rainbocam.net.NetUtil;
import com.alrovio.rainbocam.util.LogUtil;
import com.alrovio.rainbocam.util.NetworkUtils;
import com.alrovio.rainbocam.util.StringUtils;
import com.alrovio.rainbocam.widget.ProgressiveDialog;
import com.selvavia.rainbocam.R;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包含数据加载及进度对话框的统一实现
 */

public abstract class BaseFragment<Bean, Response extends BasicResponse> extends Fragment {
	/**
	 * Created lazily on the first load and reused for every later load in this fragment.
	 */
	private ProgressiveDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		onLoadData();// 不需要开启网络获取的子类重写onCreateView且不调用super.onCreateView
		// Fragment's default returns null, so a subclass that calls this gets no view back and
		// must supply its own.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	// 开始获取网络数据
	protected void onLoadData() {
		// Without a network only a toast is shown; no dialog opens and no request is sent.
		if (NetworkUtils.isNetworkAvaliable(getActivity())) {
			loadData(setResponseType(), getApi(), getApiParmars());
		} else {
			onNetToast(getActivity(), getActivity().getResources().getString(R.string.errcode_network_unavailable));
		}
	}

	private void loadData(int responseType, String api, RequestParams apiParmars) {
		// The dialog is shown before the request is sent, so the callbacks always have something
		// to close.
		showProgressDialog();
		if (responseType == 1) {// GET
			NetUtil.get(api, apiParmars, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {// 成功
					closeProgressDialogFragment();
					isJustHashData(responseBody);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {// 404错误
					closeProgressDialogFragment();
					// Every failure shows a toast; only 404 is also logged. Both logs assume error
					// and responseBody are not null.
					if (statusCode == 404) {
						LogUtil.systemlogError("传递的参数有可能错误", error.getMessage());
						LogUtil.systemlogError("错误参数", StringUtils.ByteToString(responseBody));
					}
					// After detach getActivity() returns null, so the toast is skipped rather than
					// touching a missing activity.
					if (isAdded()) {// 界面已销毁时不再提示
						onNetToast(getActivity(), getActivity().getResources().getString(R.string.errcode_network_response_timeout));
					}

				}
			});
		} else if (responseType == 2) {// POST
			NetUtil.post(api, apiParmars, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {// 成功
					// Same check as closeProgressDialogFragment, written inline.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					isJustHashData(responseBody);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {// 失败错误

					closeProgressDialogFragment();
					if (isAdded()) {// 界面已销毁时不再提示
						onNetToast(getActivity(), getActivity().getResources().getString(R.string.errcode_network_response_timeout));
					}
				}

			});
		} else {// 不支持的请求类型
			// Any other value, such as the 0 returned by stub subclasses, closes the dialog and
			// shows a request-type toast.
			closeProgressDialogFragment();
			onNetToast(getActivity(), getActivity().getResources().getString(R.string.request_type_error));
		}
	}

	// 判断是否有数据
	private void isJustHashData(byte[] data) {
		// A null body ends here silently: no toast, and onReadyData is not called.
		if (data != null) {
			try {
				// Decoded with the platform default charset. A body that is not JSON is dropped
				// with a toast after its stack trace is printed, and onReadyData is not called.
				String jsonString = new String(data);
				JSONObject object = new JSONObject(jsonString);
				Response r = getResponseParser(object);
				// A parser that returns null also ends the load without a callback or a message.
				if (r != null) {
					onReadyData(r.getDataList());// 已经获取到数据 准备对数据进行分析
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (isAdded()) {// 界面已销毁时不再提示
					onNetToast(getActivity(), getActivity().getResources().getString(R.string.errcode_network_json_exception));
				}
			}
		}
	}

	// 获取数据异常情况
	private void onNetToast(FragmentActivity activity, String message) {
		// The toast uses getActivity() rather than the parameter; every caller here passes
		// getActivity(), so the two are the same.
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	// 获取到后台数据后通过传递的泛型参数返回数据
	public abstract void onReadyData(List<Bean> list);

	// 此处通过泛型对json数据进行json转对象操作
	public abstract Response getResponseParser(JSONObject data);

	// 回传网络请求的方式 1:GET 2:POST
	public abstract int setResponseType();

	// 回传请求的地址
	public abstract String getApi();

	// 回传请求的参数
	public abstract RequestParams getApiParmars();

	/**
	 * 显示对话框(菊花)等待时间
	 */
	public void showProgressDialog() {
		// While the activity is finishing, no new dialog is made, but one that already exists is
		// still shown again.
		if (!getActivity().isFinishing() && progressDialog == null) { // 判断Activity是否已经死掉
			progressDialog = new ProgressiveDialog(getActivity());
		}
		if (progressDialog != null) {
			progressDialog.setMessage(R.string.loading);
			progressDialog.setCanceledOnTouchOutside(false);// 点屏幕不关闭

			progressDialog.show();
		}
	}

	/**
	 * 
	 * 关闭当前正在加载中的对话框
	 */
	public void closeProgressDialogFragment() {
		// Does nothing when the dialog was never created or is already hidden, so repeated calls
		// have no effect.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		// 界面销毁时关闭仍在显示的对话框
		closeProgressDialogFragment();
		super.onDestroy();
	}
}
