/*
 * Checked exception that holds the encryption algorithm it was raised for; it passes no message or
 * cause to its superclass.
 */
package com.galriria.sdk.exception;

import com.galriria.sdk.crypto.EncryptionAlgorithm;

public class EncryptDecryptNotSupportException extends Exception {

	private final EncryptionAlgorithm encryptionAlgorithm;
	
	public EncryptDecryptNotSupportException(EncryptionAlgorithm encryptionAlgorithm) {
		this.encryptionAlgorithm = encryptionAlgorithm;
	}
}
