/*
 * Describes one crypto provider: it reports its content type and which EncryptionAlgorithm it
 * handles, and offers digest, sign and verify over bytes plus symmetric and asymmetric string
 * encryption with keys the caller supplies.
 */
package com.galriria.sdk.crypto;

/**
 * 加解密支持
 *
 */
public interface SdkEncryptDecryptSupport {

    String getContentType();

    boolean isSupport(EncryptionAlgorithm algorithm);


    byte[] digest(byte[] data);


    String sign(byte[] data, String privateKey);


    boolean verify(byte[] data, String signature, String publicKey);


    String symmetricEncrypt(String data, String key);


    String symmetricDecrypt(String data, String key);


    String asymmetricEncrypt(String data, String key);


    String asymmetricDecrypt(String data, String key);
}
