/*
 * Picks, for one merchant, the encryption algorithm and certificate reader to use, and exposes
 * that merchant's keys and the matching encrypt/decrypt support. The constructor runs the
 * selection once, so each getter only returns or uses what it fixed. A non-blank client crypto
 * setting takes priority: it must name an EncryptionAlgorithm constant, and some registered reader
 * must report that algorithm. Otherwise the first reader able to parse the merchant's private key
 * decides.
 */
package com.galriria.sdk.core;

import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.crypto.CertificateReader;
import com.galriria.sdk.crypto.EncryptionAlgorithm;
import com.galriria.sdk.crypto.SdkEncryptDecryptSupport;
import com.galriria.sdk.crypto.exception.EncryptDecryptNotSupportException;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CipherAdapter {
    private static final Logger LOGGER = LoggerFactory.getLogger(CipherAdapter.class);

    private final String merchantId;

    private SdkEncryptDecryptSupport sdkEncryptDecryptSupport;
    private CertificateReader certificateReader;
    private EncryptionAlgorithm encryptionAlgorithm;

    /**
     * * init 方法会对 encryptionAlgorithm、sdkEncryptDecryptSupport、certificateReader 进行赋值
     * */
    public CipherAdapter(String merchantId) throws EncryptDecryptNotSupportException {
        this.merchantId = merchantId;
        init();
    }

    /**
     * 获取支持的 CertificateReader ，赋值给certificateReaders
     * 设置 encryptionAlgorithm ， 在 sdkEncryptDecryptSupport 和 certificateReader 还未赋值的情况下，若发现有某 certificateReader 支持的算法与 encryptionAlgorithm 的匹配，赋值。
     * */

    // 通过已加载 crypto.jar 及 证书文件 确定使用何种加密算法
    private void init() throws EncryptDecryptNotSupportException {
        //获取支持的 CertificateReader
        List<CertificateReader> certificateReaders = Environment.getCertificateReaderList();

        //通过 client.crypto 配置加密算法
        String cryptoConfig = ConfigurationUtils.getClientCryptoType(merchantId);
        // A null, empty or whitespace-only setting counts as absent, and selection falls through
        // to matching by merchant key.
        if (cryptoConfig != null && !(cryptoConfig.trim().isEmpty())) {
            cryptoConfig = cryptoConfig.trim();
            try {
                // Lookup ignores case and surrounding spaces, so " abc " is looked up as "ABC". A
                // name with no matching constant makes valueOf throw, which is rethrown as
                // IllegalArgumentException.
                encryptionAlgorithm = EncryptionAlgorithm.valueOf(cryptoConfig.toUpperCase());
            } catch (Exception e) {
                throw new IllegalArgumentException("client.crypto value[" + cryptoConfig + "] error,value allow EncryptionAlgorithm enum names!");
            }
            boolean foundImpl = false;
            // Readers are checked in list order, and the first one reporting the configured
            // algorithm wins.
            for (CertificateReader reader : certificateReaders) {
                if (reader.getEncryptionAlgorithm().equals(encryptionAlgorithm)) {
                    foundImpl = true;
                    encryptionAlgorithm = reader.getEncryptionAlgorithm();
                    certificateReader = reader;
                    break;
                }
            }
            if (!foundImpl) {
                throw new IllegalStateException("not found crypto impl! encryptionAlgorithm is " + encryptionAlgorithm.name());
            }
        }

        // Still null only when no setting was given, since a setting either assigns the algorithm
        // or throws.
        if (encryptionAlgorithm == null) {
            //match by merchantId
            for (CertificateReader certificateReader : certificateReaders) {
                if (certificateReader.canParsePrivateKey(merchantId)) {
                    encryptionAlgorithm = certificateReader.getEncryptionAlgorithm();
                    this.certificateReader = certificateReader;
                    break;
                }
            }
        }

        // Both paths assign the algorithm and the reader together, so passing this check also
        // guarantees the key getters have a reader.
        if (encryptionAlgorithm == null) {
            throw new IllegalStateException("not found crypto impl! Please check the certificate and sdk crypto jars");
        }

        //加载 Algorithm 对应的 SdkEncryptDecryptSupport
        sdkEncryptDecryptSupport = Environment.getSdkEncryptDecryptSupport(encryptionAlgorithm);

        LOGGER.info("merchantId:[{}] use encryptionAlgorithm:[{}],impl:{}", merchantId, encryptionAlgorithm.name(), sdkEncryptDecryptSupport.getClass().getName());
    }

    public String getMerchantId() {
        return merchantId;
    }

    public SdkEncryptDecryptSupport getSdkEncryptDecryptSupport() {
        return sdkEncryptDecryptSupport;
    }

    /**
     * Each call goes back to the reader; the result is not cached here.
     */
    public String getPublicKey() throws Exception {
        return certificateReader.readPublicKey(merchantId);
    }

    public String getPrivateKey() throws Exception {
        return certificateReader.readPrivateKey(merchantId);
    }


}
