/*
 * Email field whose suggestions are filtered only by the text from the last '@' onward; a chosen
 * suggestion replaces that part and keeps the name before it.
 */
package com.alrovio.rainbocam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 邮箱输入框：域名列表按"@"之后输入的部分过滤，选中的域名接在"@"前的用户名后面
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {

	public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		int at = text.toString().lastIndexOf('@');
		if (at < 0) {
			dismissDropDown();// 还没输入"@"
		} else {
			// The '@' itself is passed on, so entries such as "@qq.com" match by prefix, e.g.
			// "anna@q" filters on "@q".
			super.performFiltering(text.subSequence(at, text.length()), keyCode);
		}
	}

	@Override
	protected void replaceText(CharSequence text) {
		String s = getText().toString();
		// With no '@', max(0, -1) keeps nothing, so the pick replaces the whole text.
		super.replaceText(s.substring(0, Math.max(0, s.lastIndexOf('@'))) + text);
	}
}
