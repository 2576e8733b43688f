/*
 * Chooses, once per merchant at construction, the encryption algorithm and certificate reader that
 * serve that merchant. It then exposes the matching encrypt/decrypt support and the merchant's
 * keys. A configured crypto type takes priority; otherwise the first registered reader that can
 * parse the merchant's private key decides. If neither yields an algorithm, construction fails.
 * The key getters go through the reader picked here on every call.
 */
package com.galriria.sdk.core;

import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.crypto.CertificateReader;
import com.galriria.sdk.crypto.EncryptionAlgorithm;
import com.galriria.sdk.crypto.SdkEncryptDecryptSupport;
import com.galriria.sdk.crypto.exception.EncryptDecryptNotSupportException;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 商户加密、解密管理类：
 * <p/>
 * 1. 管理商户对应的商户公钥<br>
 * 2. 管理商户对应的商户私钥<br>
 * 3. 管理商户所需的加解密参与者<br>
 */
public class CipherAdapter {


    private static final Logger LOGGER = LoggerFactory.getLogger(CipherAdapter.class);

    private final String merchantId;
    /**
     * These three are assigned only inside init. Once the constructor returns, certificateReader
     * and encryptionAlgorithm have both been set by the same branch.
     */
    private SdkEncryptDecryptSupport sdkEncryptDecryptSupport;
    private CertificateReader certificateReader;
    private EncryptionAlgorithm encryptionAlgorithm;


    /**
     * init runs immediately, so a bad configuration or a missing reader surfaces as an exception
     * from the constructor.
     */
    public CipherAdapter(String merchantId) throws EncryptDecryptNotSupportException {
        this.merchantId = merchantId;
        init();
    }

    private void init() throws EncryptDecryptNotSupportException{

        List<CertificateReader> certificateReaders = Environment.getCertificateReaderList();

        // 1. 配置文件配置的值为准
        String cryptoConfig = ConfigurationUtils.getClientCryptoType(merchantId);
        // A null or whitespace-only setting skips this block and leaves the choice to the scan
        // below.
        if(cryptoConfig != null && !cryptoConfig.trim().isEmpty()){
            cryptoConfig = cryptoConfig.trim();
            try {
                // The value is trimmed and upper-cased before the lookup, so case and surrounding
                // spaces do not matter. A name that matches no enum constant ends in
                // IllegalArgumentException.
                encryptionAlgorithm = EncryptionAlgorithm.valueOf(cryptoConfig.toUpperCase());
            } catch (Exception e) {
                throw new IllegalArgumentException("client.crypto value[" + cryptoConfig + "] error,value allow EncryptionAlgorithm enum names!");
            }


            boolean foundImpl = false;
            // The first reader in list order with the configured algorithm is used. If none has
            // it, IllegalStateException is thrown; there is no fallback to the private-key scan.
            for (CertificateReader reader : certificateReaders) {
                if (reader.getEncryptionAlgorithm().equals(encryptionAlgorithm)) {
                    foundImpl = true;
                    certificateReader = reader;
                    break;
                }
            }
            if(!foundImpl){ // 没有实现对应的加解密jar
                throw new IllegalStateException("not found crypto impl! encryptionAlgorithm is " + encryptionAlgorithm.name());
            }
        }


        // 2. 扫描certificateReaders 先匹配一个
        if(encryptionAlgorithm == null) {
            // This scan runs only when nothing was configured. If several readers can parse the
            // same private key, the list order decides which algorithm is used.
            for (CertificateReader reader : certificateReaders) {
                if (reader.canParsePrivateKey(merchantId)) {
                    encryptionAlgorithm = reader.getEncryptionAlgorithm();
                    certificateReader = reader;
                    break;
                }
            }
        }

        //3.未扫描到，抛出异常
        if(encryptionAlgorithm == null){
            throw new IllegalStateException("not found crypto impl! Please check the certificate and sdk crypto jars");
        }

        // The support object is looked up by the chosen algorithm, so it pairs with the reader
        // selected above.
        this.sdkEncryptDecryptSupport = Environment.getSdkEncryptDecryptSupport(encryptionAlgorithm);

        LOGGER.info("merchantId:[{}] use encryptionAlgorithm:[{}],impl:{}",merchantId,encryptionAlgorithm.name(),sdkEncryptDecryptSupport.getClass().getName());
    }

    public String getMerchantId() {
        return merchantId;
    }

    public SdkEncryptDecryptSupport getSdkEncryptDecryptSupport() {
        return sdkEncryptDecryptSupport;
    }


    /**
     * Each call asks the chosen reader again for this merchant, and anything the reader throws
     * propagates.
     */
    public String getPublicKey() throws Exception{
       return this.certificateReader.readPublicKey(merchantId);
    }

    public String getPrivateKey() throws Exception{
        return this.certificateReader.readPrivateKey(merchantId);
    }

}
