/*
 * Checked exception for a failed response decryption whose constructors pass message and cause
 * straight to Exception.
 */
package com.galriria.sdk.exception;

public class ResponseDecryptException extends Exception {

	/**
	 * Leaves both message and cause null.
	 */
	public ResponseDecryptException() {
	}

	public ResponseDecryptException(String message) {
		super(message);
	}

	public ResponseDecryptException(String message, Throwable cause) {
		super(message, cause);
	}

	public ResponseDecryptException(Throwable cause) {
		super(cause);
	}
}
