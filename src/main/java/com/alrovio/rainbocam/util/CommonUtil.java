/*
 * Static helpers: input checks for sign-up fields, MD5 hashing, reading assets and the app
 * version, formatting durations, and turning a camera-control reply into a toast.
 */
package com.alrovio.rainbocam.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alrovio.rainbocam.model.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtil {

	/** 手势接口：参数错误的状态 */
	private static final int STATUS_PARAM_ERROR = 2000;

	public static boolean isNetworkAvaliable(Context context) {
		return NetworkUtils.isNetworkAvaliable(context);
	}

	/** 用户名 4-16 个字符 */
	public static boolean isValidName(String name) {
		// Counts UTF-16 chars, so each Chinese character counts as one; the name must not be null.
		return name.length() >= 4 && name.length() <= 16;
	}

	/** 密码 6-16 个字符 */
	public static boolean isValidPwd(String pwd) {
		return pwd.length() >= 6 && pwd.length() <= 16;
	}

	public static boolean isValidEmail(String email) {
		// Needs at least one dot after the @: "a.b@x-y.com" passes and "a@b" fails.
		return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** UTF-8 字符串的 md5，小写十六进制 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking makes the byte unsigned so %02x always gives two digits: byte -1 becomes
				// 255, written ff. The result is 32 characters long.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these exceptions are only
			// wrapped as unchecked ones.
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** 读取 assets 下的文本文件 */
	public static String getFromAssets(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			// Decoding the whole buffer at the end keeps a multi-byte UTF-8 character intact even
			// when it straddles two 4096-byte reads.
			return out.toString("UTF-8");
		} catch (IOException e) {
			LogUtil.error("getFromAssets", e.toString());
			return "";
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error("getVersionName", e.toString());
			return "";
		}
	}

	/** 毫秒转成 分:秒，满一小时为 时:分:秒 */
	public static String formatDuration(long ms) {
		long s = ms / 1000;
		// Switches at one hour because toTime does not wrap minutes: 3,725,000 ms gives 1:02:05
		// here, while toTime would give 62:05.
		return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60) : toTime(ms);
	}

	/** 毫秒转成 分:秒，如 00:00 */
	public static String toTime(long ms) {
		long s = ms / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	/**
	 * 云台手势接口返回后按 Status 提示：1 成功，2000 参数错误，其他失败
	 */
	public static void onSuccessGesture(Context context, byte[] responseBody, String tag, String success, String fail, String paramError) {
		try {
			// A reply that is not JSON, or that has no Status key, throws JSONException and shows
			// the fail message.
			int status = new JSONObject(StringUtils.ByteToString(responseBody)).getInt("Status");
			LogUtil.info(tag, "Status=" + status);
			ComponentUtil.showToast(context, status == BasicResponse.SUCCESS ? success : status == STATUS_PARAM_ERROR ? paramError : fail);
		} catch (JSONException e) {
			LogUtil.error(tag, e.toString());
			ComponentUtil.showToast(context, fail);
		}
	}
}
