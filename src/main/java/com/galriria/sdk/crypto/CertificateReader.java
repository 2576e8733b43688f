package com.galriria.sdk.crypto;

/**
 * 证书读取
 *
 */
public interface CertificateReader {

    /**
     * 获取商户的私钥
     */
    String readPrivateKey(String merchantId) throws Exception;

    /**
     * 获取服务器公钥
     */
    String readPublicKey(String merchantId) throws Exception;

    /**
     * 判断是否能解析私钥
     */
    boolean canParsePrivateKey(String merchantId);

    /**
     * 该Reader解析的证书算法
     */
    EncryptionAlgorithm getEncryptionAlgorithm();
}
