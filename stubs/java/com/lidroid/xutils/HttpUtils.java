// Stand-in for xUtils (not the real library): file download with HttpURLConnection on a background
// thread, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on a new thread for each call and posts onLoading after every 16 KB
 * read; xUtils instead runs requests on a shared thread pool and limits onLoading to the
 * callback's rate, by default about once a second.
 */
public class HttpUtils {
	private final Handler mMain = new Handler(Looper.getMainLooper());

	/**
	 * autoResume: an existing target is continued with a Range request (rewritten when the server
	 * answers 200). autoRename: the file takes the name of the reply's Content-Disposition, if any.
	 */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		new Thread("download") {
			public void run() {
				post(handler, new Runnable() {
					public void run() {
						callBack.onStart();
					}
				});
				File file = new File(target);
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					long have = autoResume && file.exists() ? file.length() : 0;
					if (have > 0)
						c.setRequestProperty("Range", "bytes=" + have + "-");
					int code = c.getResponseCode();
					if (code >= 300)
						throw new HttpException("HTTP " + code + " " + c.getResponseMessage(), null);
					boolean append = code == HttpURLConnection.HTTP_PARTIAL;
					final long start = append ? have : 0;
					final long total = c.getContentLength() < 0 ? -1 : start + c.getContentLength();
					InputStream in = c.getInputStream();
					OutputStream out = new FileOutputStream(file, append);
					byte[] buf = new byte[16384];
					long current = start;
					try {
						for (int n; !handler.isCancelled() && (n = in.read(buf)) > 0; ) {
							out.write(buf, 0, n);
							current += n;
							final long now = current;
							post(handler, new Runnable() {
								public void run() {
									callBack.onLoading(total < 0 ? now : total, now, false);
								}
							});
						}
					} finally {
						out.close();
						in.close();
					}
					String cd = c.getHeaderField("Content-Disposition");
					int i = cd == null ? -1 : cd.indexOf("filename=");
					if (autoRename && i >= 0) {
						File named = new File(file.getParentFile(), cd.substring(i + 9).replace("\"", "").trim());
						if (file.renameTo(named))
							file = named;
					}
					final File done = file;
					post(handler, new Runnable() {
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(done));
						}
					});
				} catch (Exception e) {
					final HttpException err = e instanceof HttpException ? (HttpException) e : new HttpException(e.toString(), e);
					post(handler, new Runnable() {
						public void run() {
							callBack.onFailure(err, err.getMessage());
						}
					});
				}
			}
		}.start();
		return handler;
	}

	private void post(final HttpHandler<File> handler, final Runnable r) {
		mMain.post(new Runnable() {
			public void run() {
				if (!handler.isCancelled())
					r.run();
			}
		});
	}
}
