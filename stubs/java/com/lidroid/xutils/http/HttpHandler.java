// Stand-in for xUtils (not the real library): a running request that can be cancelled.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
	private volatile boolean mCancelled;

	/** Stops the transfer; no further callbacks are made. */
	public void cancel() {
		mCancelled = true;
	}

	public boolean isCancelled() {
		return mCancelled;
	}
}
