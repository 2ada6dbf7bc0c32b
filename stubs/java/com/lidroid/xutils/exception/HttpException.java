// Stand-in for xUtils (not the real library): a failed HTTP request.
package com.lidroid.xutils.exception;

/**
 * The HTTP status is only in the message here, while xUtils also keeps it as the exception code.
 */
public class HttpException extends Exception {
	public HttpException(String detail, Throwable cause) {
		super(detail, cause);
	}
}
