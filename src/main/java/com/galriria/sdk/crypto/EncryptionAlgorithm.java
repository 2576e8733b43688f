package com.galriria.sdk.crypto;

/**
 * Chooses the certificate and cipher family that a reader or support class handles.
 */
public enum EncryptionAlgorithm {

   INTERNATIONAL_ALGORITHM,//国际加密算法 RSA/DES/MD5
   SM //国密算法 SM2/SM3/SM4

}
