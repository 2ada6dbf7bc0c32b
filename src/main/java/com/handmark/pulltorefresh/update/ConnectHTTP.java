/*
 * Performs a GET with HttpURLConnection and returns a three-slot String array. Slot 0 holds the
 * whole body on HTTP 200. Slot 1 holds the decoded status message or the text of an IO error when
 * the status is not 200. check() is the caller's test that slot 0 holds a body.
 */
package com.handmark.pulltorefresh.update;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class ConnectHTTP {

	public static final String GET = "GET";

	public static final String URI_UPDATE = "http://www.updates.example/mobile?t=update&os=android";

	/* HTTP协议的请求类型 */
	public static final String OPTIONS = "OPTIONS";
	public static final String POST = "POST";
	public static final String HEAD = "HEAD";
	public static final String PUT = "PUT";
	public static final String DELETE = "DELETE";

	/* 字符编码 */
	private final String CHARSET = "UTF-8";
	/* 连接超时 */
	private final int SEND_TIMEOUT = 3000;
	/* 读取超时 */
	private final int RECV_TIMEOUT = 5000;

	/* tag */
	private final String TAG = ConnectHTTP.class.getSimpleName();

	/*
	 * 返回值检测,首项非空且长度为3
	 */
	public static boolean check(Object[] obj) {
		// The length test always passes for arrays built by getStringData, so in practice this
		// checks that a body was read.
		return (obj != null && obj[0] != null && obj.length == 3);
	}

	/*
	 * 直接返回字符内容 ret[0] : 内容 ret[1]: 错误异常
	 */
	public String[] getStringData(String uri, int timeout) {
		HttpURLConnection conn = null;
		String[] ret = new String[3];

		try {
			URL url = new URL(uri);
			conn = (HttpURLConnection) url.openConnection();
			conn.setInstanceFollowRedirects(true);
			// -1 selects the defaults of 3000 ms to connect and 5000 ms to read; any other value
			// is used for both.
			conn.setConnectTimeout((timeout == -1) ? SEND_TIMEOUT : timeout);
			conn.setReadTimeout((timeout == -1) ? RECV_TIMEOUT : timeout);
			conn.connect();

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The "\A" delimiter matches only at the start of input, so next() returns the
				// whole stream as one token; an empty body throws, which is caught and leaves
				// ret[0] null.
				ret[0] = new Scanner(new BufferedInputStream(
						conn.getInputStream())).useDelimiter("\\A").next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even after an exception, so slot 1 is filled whenever a connection object was
			// created.
			ret[1] = conn != null ? getHTTPException(conn) : null;
			if (conn != null)
				conn.disconnect();
		}

		return ret;
	}

	/*
	 * 获取异常,返回内容
	 */
	public String getHTTPException(HttpURLConnection conn) {
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				InputStream erris = conn.getErrorStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int i = 0;

				// The error body is read byte by byte and only logged; it is not returned.
				while (erris != null && (i = erris.read()) != -1) {
					baos.write(i);
				}

				Log.e(TAG, "([u]:" + conn.getURL() + "[m]:" + baos.toString()
						+ ")");

				String responseMessage = conn.getResponseMessage();
				if (responseMessage != null) {
					// The status line is decoded as ISO-8859-1, and re-encoding it recovers the
					// raw bytes so they can be read as UTF-8.
					return new String(responseMessage.getBytes("ISO-8859-1"), "UTF-8");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// On an IO failure the exception message takes the place of the status text.
			return e.getMessage();
		}
		return null;
	}
}
