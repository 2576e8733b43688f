/*
 * Holds one merchant's cryptographic setup: the algorithm family, the matching certificate reader
 * and the encrypt/decrypt implementation. The constructor runs init(), which reads the configured
 * key paths. If the server public key is SM2 and the client private key file parses as SM2 with
 * its configured password, SM is chosen. Any failure during that detection is swallowed and the
 * international default stays in place. The reader and the support object follow from the chosen
 * algorithm. The key getters read through the reader on each call.
 */
package com.galriria.sdk.core;

import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SMUtils;
import com.galriria.sdk.core.encrypt.EncryptionAlgorithm;
import com.galriria.sdk.core.encrypt.SdkEncryptDecryptSupport;
import com.galriria.sdk.exception.EncryptDecryptNotSupportException;
import com.galriria.sdk.reader.CertificateReader;
import com.galriria.sdk.reader.PathCertificateReader;
import com.galriria.sdk.reader.SMPathCertificateReader;

import java.io.File;
import java.io.IOException;
import java.security.cert.CertificateException;

import org.apache.commons.io.FileUtils;

/**
 * 国密计算适配器
 *
 */
public class CipherAdapter {

    /**
     * 商户号
     */
    private final String merchantId;
    /**
     * 加解密对象
     */
    private SdkEncryptDecryptSupport sdkEncryptDecryptSupport;
    /**
     * 数字证书读取对象
     */
    private CertificateReader certificateReader;
    /**
     * 加密算法
     */
    private EncryptionAlgorithm encryptionAlgorithm = EncryptionAlgorithm.INTERNATIONAL_ALGORITHM;

    /**
     * 新建适配器
     *
     * @param merchantId 商户号
     * @throws java.security.cert.CertificateException
     * @throws java.io.IOException
     */
    public CipherAdapter(String merchantId) throws CertificateException, IOException, EncryptDecryptNotSupportException {
        // The merchant id must be set before init(), because every configuration lookup in init()
        // is keyed by it.
        this.merchantId = merchantId;
        init();
    }

    /**
     * 初始化工作
     *
     * @throws java.security.cert.CertificateException
     * @throws java.io.IOException
     */
    private void init() throws CertificateException, IOException, EncryptDecryptNotSupportException {
        String publicKeyPath = ConfigurationUtils.getServerPublicKey(merchantId);
        String privateKeyPath = ConfigurationUtils.getClientPrivateKeyPath(merchantId);
        try {
            // The private key file is read only when the public key is SM2; otherwise detection is
            // skipped and the default algorithm stands.
            if (SMUtils.isSM2PublishKey(publicKeyPath)) {
                byte[] fileData = FileUtils.readFileToByteArray(new File(privateKeyPath));
                String password = ConfigurationUtils.getClientPrivateKeyPassword(merchantId);
                if (!SMUtils.isSM2File(fileData, password)) {
                    // This exception is caught by the enclosing catch, so a private key that is
                    // not SM2 only prints a message and leaves the algorithm international.
                    throw new CertificateException("parse sm public key error!");
                }
                // This is reached only when both the public key and the private key checks pass.
                encryptionAlgorithm = EncryptionAlgorithm.SM;
            }
        } catch (Exception e) { //签名算法默认为国际RSA算法
            // Unreadable files, a wrong password or parse errors all end here; construction
            // continues with the international algorithm.
            System.err.println("parse sm public key error!");
        }
        //初始化数字证书读取对象
        if (encryptionAlgorithm == EncryptionAlgorithm.INTERNATIONAL_ALGORITHM) {
            // Singleton readers are used, so all adapters with the same algorithm share one reader
            // instance.
            certificateReader = PathCertificateReader.getInstance();
        } else {
            certificateReader = SMPathCertificateReader.getInstance();
        }
        //初始化加解密算法
        sdkEncryptDecryptSupport = Environment.getSdkEncryptDecryptSupport(encryptionAlgorithm);
    }

    /**
     * 获取商户号
     *
     * @return 商户号
     */
    public String getMerchantId() {
        return merchantId;
    }

    /**
     * 获取加解密逻辑
     *
     * @return 加解密逻辑
     */
    public SdkEncryptDecryptSupport getSdkEncryptDecryptSupport() {
        return sdkEncryptDecryptSupport;
    }

    /**
     * 获取证书读取器
     *
     * @return 证书读取器
     */
    public CertificateReader getCertificateReader() {
        return certificateReader;
    }


    /**
     * 获取加密算法类型
     *
     * @return 加密算法类型
     */
    public EncryptionAlgorithm getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public String getPublicKey() throws Exception{
        // The reader is asked each time, keyed by this adapter's merchant id; nothing is stored in
        // the adapter.
        return certificateReader.readPublicKey(merchantId);
    }

    public String getPrivateKey() throws Exception{
        return certificateReader.readPrivateKey(merchantId);
    }
}
