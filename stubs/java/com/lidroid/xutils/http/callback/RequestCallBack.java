// Stand-in for xUtils (not the real library): progress and outcome of a request, called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * All four are abstract here, while xUtils makes only onSuccess and onFailure abstract.
 */
public abstract class RequestCallBack<T> {
	public abstract void onStart();

	public abstract void onLoading(long total, long current, boolean isUploading);

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
