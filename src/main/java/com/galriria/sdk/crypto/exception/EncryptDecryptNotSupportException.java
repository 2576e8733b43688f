/*
 * Unchecked exception that carries only the EncryptionAlgorithm that could not be handled; it sets
 * no message, so callers read the algorithm through the getter.
 */
package com.galriria.sdk.crypto.exception;

import com.galriria.sdk.crypto.EncryptionAlgorithm;

/**
 * 不支持的加密算法异常
 */
public class EncryptDecryptNotSupportException extends RuntimeException {

    private final EncryptionAlgorithm encryptionAlgorithm;

    public EncryptDecryptNotSupportException(EncryptionAlgorithm encryptionAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    public EncryptionAlgorithm getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }
}
