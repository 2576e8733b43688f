/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.galriria.sdk.exception;

/**请求参数异常*/
public class RequestParamException extends Exception {

	public RequestParamException(String message) {
		super(message);
	}
}
