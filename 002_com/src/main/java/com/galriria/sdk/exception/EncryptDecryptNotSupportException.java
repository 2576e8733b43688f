package com.galriria.sdk.exception;

import com.galriria.sdk.core.encrypt.EncryptionAlgorithm;

public class EncryptDecryptNotSupportException extends Exception {

	private final EncryptionAlgorithm encryptionAlgorithm;
	
	public EncryptDecryptNotSupportException(EncryptionAlgorithm encryptionAlgorithm) {
		this.encryptionAlgorithm = encryptionAlgorithm;
	}
}
