/*
 * Thin wrappers that build and show a short toast, a one-button hint dialog, or a two-button
 * dialog with caller-given text and listeners.
 */
package com.alrovio.rainbocam.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.selvavia.rainbocam.R;

/**
 * 提示框、对话框
 */
public class ComponentUtil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 只有一个确定按钮的提示对话框，点确定关闭 */
	public static void showInfoDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setTitle(R.string.rainbo_hint).setMessage(msg)
				.setPositiveButton(R.string.rainbo_sure, null).show();
	}

	/** 带确定、取消两个按钮的对话框 */
	public static void showAlertDialog(Context context, String title, String msg, String positive,
			DialogInterface.OnClickListener positiveListener, String negative,
			DialogInterface.OnClickListener negativeListener) {
		// Either listener may be null; pressing a button still closes the dialog, as with any
		// AlertDialog button.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(positive, positiveListener)
				.setNegativeButton(negative, negativeListener).show();
	}
}
