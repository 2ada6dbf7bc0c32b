/*
 * Checks a server for a newer build of the running app and, if one exists, asks the user,
 * downloads the package and hands it to the system installer. update() starts a background thread
 * running run(), which fetches XML through ConnectHTTP, fills the shared mPackagesInfo via
 * ParsePackageInfo and compares versions as doubles. The outcome goes as a message code to
 * _handler, which shows the dialog for a newer version or a toast otherwise. Accepting the dialog
 * starts UpdateApkTask, which downloads into a fixed directory, rejects a package whose name or
 * signature set differs from the installed app, and opens the installer.
 */
package com.handmark.pulltorefresh.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.widget.Toast;

import com.alrovio.rainbocam.activity.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;

public class ApplicationUpdate implements Runnable {

	private static final String TAG = ApplicationUpdate.class.getSimpleName();

	/**
	 * 消息类型
	 */
	private final int UPDATE_CLIENT = 1; // 升级
	private final int UPDATE_IFO_ERROR = 2; // 错误消息
	private final int UPDATE_APK_ERROR = 3; // 安装包更新错误
	private final int UPDATE_NONE = 4; // 自己已是最新更新，无需更新

	private Context mContext = null;
	private PackagesInfo mPackagesInfo = new PackagesInfo(); // 在线安装包信息

	/**
	 * Overwritten in the constructor by appVersion(); it must parse as a double in run(), or the
	 * check ends with UPDATE_IFO_ERROR.
	 */
	private String _version = "0.00"; // 应用程序当前版本
	/**
	 * Only the value 1 has an effect: it makes the handler and the declined dialog send message 0
	 * to StartActivity.handler.
	 */
	private int _type = 0; // 升级显示类型(1为自动升级，0为手动升级)
	private boolean _show = false; // 无更新时是否提示已是最新版本
	private String _package_name = ""; // 应用程序包名称
	private boolean _debug = false; // 是否使用测试服务器数据
	private String mUriUpdate = ""; // 升级信息地址

	/**
	 * Passed to ConnectHTTP as both the connect and the read timeout in milliseconds; since it is
	 * not -1, ConnectHTTP's own defaults are not used.
	 */
	private final int UPDATE_TIMEOUT = 5000; // 更新超时处理
	private ConnectHTTP mHTTPHelper = new ConnectHTTP();

	/**
	 * 软件安装包信息
	 */
	public class PackagesInfo {
		/**
		 * Written by ParsePackageInfo on the checker thread and read on the handler's thread after
		 * a message has been sent.
		 */
		private String version = null; // 在线版本
		private String url = null; // 更新下载地址
		private String package_name = null; // 更新包应用包名
		private String description = null; // 更新日志

		public void clear() {
			this.version = null; // 在线版本
			this.url = null; // 更新下载地址
			this.package_name = null; // 更新包应用包名
			this.description = null; // 更新日志
		}
	}

	/**
	 * @param context
	 * @param uri
	 *            升级信息地址
	 * @param type
	 *            升级显示类型(1为自动升级，0为手动升级)
	 */
	public ApplicationUpdate(Context context, String uri, int type) {
		_type = type;
		mContext = context;
		mUriUpdate = uri;
		// appVersion() reads mContext, so mContext has to be assigned first.
		_version = appVersion();
		_package_name = context.getPackageName();
	}

	public String getApkDescription() {
		return mPackagesInfo.description;
	}

	public class UpdateApkTask extends AsyncTask<String, Integer, String> {

		/**
		 * Fixed location; each download overwrites the same file name in it.
		 */
		final String mupdatePath = "/sdcard/smyk_update";
		final String mfileName = "rainbocam.apk";
		ProgressDialog mpdialog = null;

		/**
		 * The dialog is shown as soon as the task is built, so construction must happen on the UI
		 * thread; only onPostExecute dismisses it.
		 */
		public UpdateApkTask(Context context) {

			mpdialog = new ProgressDialog(context,
					ProgressDialog.STYLE_SPINNER);
			// The horizontal style set here is what displays the 0 to 100 values passed to
			// setProgress.
			mpdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mpdialog.setTitle("正在下载中");
			mpdialog.setMessage("请等待...");
			mpdialog.setIndeterminate(false);
			mpdialog.setCancelable(false);
			mpdialog.show();
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			// begin download
			File tmpFile = new File(mupdatePath);
			boolean isok = true;

			// A plain file at this path is removed so mkdir can create the directory there; an
			// existing directory is reused.
			if (tmpFile.exists()) // 是否存在
			{
				if (!tmpFile.isDirectory())
					tmpFile.delete();
			}

			if (!tmpFile.exists()) {
				isok = tmpFile.mkdir();
			}

			// An empty result tells onPostExecute there is nothing to install.
			if (!isok) {
				_handler.sendEmptyMessage(UPDATE_APK_ERROR); // 目录建不了，启动页照常继续
				return "";
			}

			String downloadUrl = mPackagesInfo.url;
			String dstFile = mupdatePath + "/" + mfileName;
			File file = new File(dstFile);

			// create url and open a url connection
			URL url;
			try {
				url = new URL(downloadUrl);
				HttpURLConnection conn;
				try {

					// update progress bar
					publishProgress(0);

					// open url connection
					conn = (HttpURLConnection) url.openConnection();
					// get total apk size
					int length = conn.getContentLength();
					// create the new file

					// get the input stream to read
					InputStream in = conn.getInputStream();
					// open the output stream to write
					FileOutputStream fos = new FileOutputStream(file);
					// write temp data
					byte[] temp = new byte[256];
					int n = 0, totalread = 0;
					double count = 0;

					conn.connect();

					// Any status below 400, such as 200 or a 3xx, is treated as success and
					// streamed to the file.
					if (conn.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {

						while (count <= 100) {

							if (in != null) {
								n = in.read(temp);
							} else {
								break;
							}
							if (n <= 0) {
								break;
							}
							fos.write(temp, 0, n);
							// Progress is bytes read against the Content-Length header, e.g. 512
							// of 2048 gives 25.
							totalread += n;

							// update progress bar
							publishProgress((int) (((float) totalread / (float) length) * 100));
						}

					} else {

						// Toast must be shown on the thread that owns the handler
						_handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "连接超时",
										Toast.LENGTH_SHORT).show();
							}
						});

						// An empty path skips the signature check and the install.
						dstFile = "";
					}

					conn.disconnect();

					// end loop
					fos.close();
					in.close();

				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			// If an exception interrupted the download, dstFile is still set, so the partial file
			// also goes through this check and is deleted when it fails.
			if (!dstFile.equals("") && !isSignedLikeThisApp(dstFile)) {
				file.delete();
				_handler.sendEmptyMessage(UPDATE_APK_ERROR);
				dstFile = "";
			}

			return dstFile;
		}

		// Overload with a single value; not called by AsyncTask
		protected void onProgressUpdate(Integer values) {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before the result is examined, so the dialog closes on failure too.
			mpdialog.dismiss();
			if (result.equals("")) {
				return;
			}

			File file = new File(result);

			// A VIEW intent with the package-archive MIME type opens the system installer;
			// NEW_TASK lets it start from a context that is not an Activity.
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("android.intent.action.VIEW");
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Receives the values published in doInBackground; the single-argument overload above
			// is a different method.
			mpdialog.setProgress(values[0]);
		}
	}

	/*
	 * 初始化升级提示对话框
	 */
	protected void ShowUpdataDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(mContext);
		builer.setTitle("软件升级");
		builer.setMessage(getApkDescription());

		// Not cancelable, so the user must pick one of the two buttons.
		builer.setCancelable(false);

		// 当点确定按钮时从服务器上下载 APK，然后安装更新
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UpdateApkTask apkTask = new UpdateApkTask(mContext);
				apkTask.execute();
			}
		});

		// 自动升级时通知启动页
		builer.setNegativeButton("下次再提示", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Accepting does not notify StartActivity here; the start page only hears about
				// the download if it ends in UPDATE_APK_ERROR.
				if (_type == 1) {
					StartActivity.handler.sendEmptyMessage(0);
				}
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	/**
	 * 安装包须与当前应用包名相同且签名一致
	 */
	private boolean isSignedLikeThisApp(String apkPath) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		// Fails when the archive cannot be read, is unsigned, or declares a different package
		// name.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !_package_name.equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(_package_name,
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Compared as sets, so order does not matter: the same single certificate on both
			// sides gives true, an extra certificate in the archive gives false.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取当前软件版本
	 */
	private String appVersion() {
		try {
			PackageInfo packageInfo = mContext.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Fallback version when the package lookup fails.
		return "0.0";
	}

	/**
	 * 更新数据
	 * 
	 * @param debug
	 *            使用测试环境更新数据，通常用于开发及更新测试
	 * @param show
	 *            无更新时是否提示已是最新版本
	 * @return 当前版本号
	 */
	public String update(boolean debug, boolean show) {
		// 设置更新类型
		_debug = debug;
		_show = show;

		// 更新数据
		Thread thread = new Thread(this, TAG);
		thread.start();
		// Returns at once with the current version; the check result arrives later through
		// _handler.
		return _version;
	}

	/**
	 * 更新软件信息
	 */
	@Override
	public void run() {
		// 检测软件信息是否有更新(需判断版本号，包名)
		try {
			// The debug flag is appended with '&', so mUriUpdate must already carry a query
			// string.
			String[] up = mHTTPHelper.getStringData(mUriUpdate
					+ (_debug ? "&debug" : ""), UPDATE_TIMEOUT);
			// A failed fetch leaves up[0] null, which check() rejects.
			if (!ConnectHTTP.check(up)) {
				_handler.sendEmptyMessage(UPDATE_IFO_ERROR); // 服务器访问失败
				return;
			} else if (ParsePackageInfo(up[0])) {

				// Versions are compared as decimal numbers: "1.9" against "1.10" gives 1.9 > 1.1,
				// so no update is offered. A non-numeric value throws and is reported as
				// UPDATE_IFO_ERROR below.
				double app_v = Double.valueOf(_version);
				double apk_u = Double.valueOf(mPackagesInfo.version);

				// An equal or older online version, or no matching item at all, falls through to
				// UPDATE_NONE.
				if (app_v < apk_u) {
					_handler.sendEmptyMessage(UPDATE_CLIENT); // 有最新版本
					return;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			_handler.sendEmptyMessage(UPDATE_IFO_ERROR); // 更新数据有误
			return;
		}

		// 自己已是最新版本
		_handler.sendEmptyMessage(UPDATE_NONE);
	}

	/**
	 * 解析更新包
	 * 
	 * @param xmlstr
	 *            更新包
	 * @return true when complete info for this package was found
	 * @throws Exception
	 *             xml format error
	 */
	private boolean ParsePackageInfo(String xmlstr) throws Exception {
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(new StringReader(xmlstr));
		int event = xmlParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				// Only "item" is matched ignoring case; "url" and "description" must match
				// exactly.
				if ("item".equalsIgnoreCase(xmlParser.getName())) {
					mPackagesInfo.version = xmlParser.getAttributeValue(null,
							"version"); // 在线版本
					mPackagesInfo.package_name = xmlParser.getAttributeValue(
							null, "name"); // 更新包应用包名
				} else if ("url".equals(xmlParser.getName())) {
					mPackagesInfo.url = xmlParser.nextText(); // 安装包下载地址
				} else if ("description".equals(xmlParser.getName())) {
					mPackagesInfo.description = xmlParser.nextText(); // 安装包描述
				}
				break;
			case XmlPullParser.END_TAG:
				// Any end tag reached here either accepts the fields gathered so far or clears
				// them, so values from one item cannot leak into the next. The description is not
				// required, and the package name is compared ignoring case.
				if (_package_name.equalsIgnoreCase(mPackagesInfo.package_name)
						&& mPackagesInfo.url != null
						&& mPackagesInfo.version != null) {
					return true;
				} else {
					mPackagesInfo.clear();
				}
				break;
			default:
				break;
			}

			// After nextText() the parser sits on the closing url or description tag, and next()
			// steps past it, so the check usually runs at the item's closing tag.
			xmlParser.next();
			event = xmlParser.getEventType();
		}
		// No item matched this package; run() treats this as already up to date.
		return false;
	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs ApplicationUpdate, so
	 * that thread must have a Looper; messages sent from the worker threads are handled there.
	 */
	Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == UPDATE_CLIENT) {
				ShowUpdataDialog();
			} else {
				// In automatic mode, every outcome other than a newer version releases the start
				// page.
				if (_type == 1) {
					StartActivity.handler.sendEmptyMessage(0);
				}
				switch (msg.what) {
				case UPDATE_IFO_ERROR:
					Toast.makeText(mContext, "服务器访问失败", Toast.LENGTH_LONG)
							.show();
					break;
				case UPDATE_NONE:
					if (_show) {
						Toast.makeText(mContext,
								"当前已是最新版本(v" + mPackagesInfo.version + ")",
								Toast.LENGTH_LONG).show();
					}
					break;
				case UPDATE_APK_ERROR:
					Toast.makeText(mContext, "安装包更新错误", Toast.LENGTH_LONG)
							.show();
					break;
				}
			}
		}
	};
}
