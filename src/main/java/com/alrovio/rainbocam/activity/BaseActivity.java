/*
 * Base activity for the app's screens. It holds one shared loading dialog and a double-press exit
 * helper. showProgressDialog creates the dialog on first use and reuses it, closeProgressDialog
 * dismisses it, and onDestroy closes it so it does not outlive the screen.
 */
package com.alrovio.rainbocam.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.alrovio.rainbocam.net.NetUtil;
import com.alrovio.rainbocam.widget.ProgressiveDialog;
import com.selvavia.rainbocam.R;

/**
 * Activity基类
 * 
 * 
 */
public abstract class BaseActivity extends FragmentActivity {
	protected static final int STATE_LOADING_START = 0;// 网络请求开始
	protected static final int STATE_LOADING_FINISH = 1;// 网络请求完成

	private ProgressiveDialog progressDialog;

	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 界面销毁时关闭仍在显示的对话框
		closeProgressDialog(this);
	}

	public void showProgressDialog(Context context) {
		// The context is cast to Activity, so callers must pass an Activity. No new dialog is
		// created once the activity is finishing, but an existing one is still shown.
		if (!((Activity) context).isFinishing() && progressDialog == null) {
			progressDialog = new ProgressiveDialog(context);
		}
		if (progressDialog != null) {
			progressDialog.setMessage(R.string.loading);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

	}

	public void closeProgressDialog(Context context) {
		if (progressDialog != null) {
			progressDialog.isShowing();
			progressDialog.dismiss();
		}
	}

	/**
	 * 连按两次退出应用程序
	 */
	public void exitApp(Context contex) {
		/**
		 * 如果当前时间与exitTime的系统差值大于2秒则提示退出
		 * 
		 * 否则直接退出应用程序
		 */
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			// exitTime starts at 0, so the first call always lands here. A second call within 2000
			// ms, say 1500 ms later, reaches finish. A call 2500 ms later shows the toast again
			// and restarts the window.
			Toast.makeText(contex.getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			// 取消掉可能正在执行的网络请求
			NetUtil.cancelRequest(contex);
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

}
