/*
 * Unchecked exception that wraps any other throwable as its cause.
 */
package com.galriria.sdk.exception;

/**
 * 未知异常
 */
public class UnknownException extends RuntimeException {

	public UnknownException(Throwable t) {
		super(t);
	}
}
