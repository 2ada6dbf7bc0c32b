/*
 * Downloads an app package from down_url into a fixed file under LocalSqlUtils.RAIN_INSTALL with
 * xUtils HttpUtils, showing byte sizes, a progress bar and a percentage while it runs, and passes
 * the file to FileFolderUtils.installApp on success. The download starts in onCreateView, so each
 * view creation begins a new transfer, and onDestroy cancels it. down_url and from are kept in the
 * saved state, so a rebuilt dialog downloads the same address, and from decides whether closing
 * ends the host activity or only the dialog.
 */
package com.alrovio.rainbocam.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.alrovio.rainbocam.util.ComponentUtil;
import com.alrovio.rainbocam.util.FileFolderUtils;
import com.alrovio.rainbocam.util.LocalSqlUtils;
import com.selvavia.rainbocam.R;

import java.io.File;

/**
 * 软件版本更新
 */
public class VersionDownDialogFragment extends DialogFragment {
	private String down_url = "";
	private String from = ""; // start settings
	private ProgressBar version_dialog_pb;
	private TextView version_dialog_size;
	private TextView version_dialog_percent;
	private HttpHandler downhttp = null;

	/** 系统重建(旋转、进程恢复)时用，地址和来源由onCreate从保存的状态取回 */
	public VersionDownDialogFragment() {
	}

	/**
	 * from picks what onDestroy does: "start" finishes the host activity, "settings" dismisses the
	 * dialog, and any other value does neither.
	 */
	public VersionDownDialogFragment(String down_url, String from) {
		this.down_url = down_url;
		this.from = from;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			down_url = savedInstanceState.getString("down_url");
			from = savedInstanceState.getString("from");
		}
		setStyle(DialogFragment.STYLE_NORMAL,
				R.style.Theme_Trans_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.version_dialog_fragment, null);
		// ////////////////////获取屏幕宽度
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		int screen_width = wm.getDefaultDisplay().getWidth();
		// ///////////////////设置提示框宽度
		LinearLayout version_dialog_layout = view
				.findViewById(R.id.version_dialog_layout);
		LinearLayout.LayoutParams lLayoutParams = (LinearLayout.LayoutParams) version_dialog_layout
				.getLayoutParams();
		// E.g. a 1080-pixel-wide screen gives an 810-pixel box.
		lLayoutParams.width = screen_width * 3 / 4;
		version_dialog_layout.setLayoutParams(lLayoutParams);
		version_dialog_pb = view
				.findViewById(R.id.version_dialog_pb);
		version_dialog_size = view
				.findViewById(R.id.version_dialog_size);
		version_dialog_percent = view
				.findViewById(R.id.version_dialog_percent);
		HttpUtils http = new HttpUtils();
		File dirs = new File(LocalSqlUtils.RAIN_INSTALL);
		// mkdirs also creates missing parent folders, so the target folder exists before the
		// download writes into it.
		if (!dirs.exists() || !dirs.isDirectory()) {
			dirs.mkdirs();
		}
		File appFile = new File(LocalSqlUtils.RAIN_INSTALL + "/rainbocam.apk");
		// A file left from an earlier attempt is removed, so the transfer writes a fresh file.
		if (appFile.exists()) {
			appFile.delete();
		}
		downhttp = http.download(down_url, LocalSqlUtils.RAIN_INSTALL
				+ "/rainbocam.apk", true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
				true,
				new RequestCallBack<File>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// current and total are byte counts, formatted by getAppSize for the size
						// text and by getNotiPercent for the percentage.
						version_dialog_pb.setMax((int) total);
						version_dialog_pb.setProgress((int) current);
						version_dialog_size.setText(FileFolderUtils
								.getAppSize((int) current)
								+ "/"
								+ FileFolderUtils.getAppSize((int) total));
						version_dialog_percent.setText(FileFolderUtils
								.getNotiPercent((int) current, (int) total));
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						FileFolderUtils fileUtils = new FileFolderUtils();
						// Installs from the same path the download wrote to.
						fileUtils.installApp(getActivity(),
								LocalSqlUtils.RAIN_INSTALL
										+ "/rainbocam.apk");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ComponentUtil.showToast(getActivity(), msg);
					}

				});
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("down_url", down_url);
		outState.putString("from", from);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		downhttp.cancel();
		// 旋转等配置变化：界面随即重建并重新下载，宿主不结束、对话框不关闭
		if (getActivity().isChangingConfigurations()) {
			return;
		}
		// The early return above means only a real close reaches these branches.
		if (from.equals("start")) {
			getActivity().finish();
		} else if (from.equals("settings")) {
			dismiss();
		}
	}
}
