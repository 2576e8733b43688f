/*
 * Supplies SM2 keys for the SM cryptography path, each returned as a string and cached. The client
 * private key is read from a key file and parsed with its configured password through
 * SM2FileKeyUtils. The server public key is read from a certificate through SMUtils. One lazily
 * created instance is shared. Private keys are cached per merchant in a static map and the public
 * key in a single field, each with its own lock, so a load of one kind does not block the other.
 * Old private keys are not provided.
 */
package com.galriria.sdk.reader;

import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.SMUtils;
import com.galriria.sdk.crypto.sm.utils.SM2FileKeyUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于国密证书的读取实现
 */
public class SMPathCertificateReader implements CertificateReader {

    private static final Logger LOGGER = LoggerFactory.getLogger(SMPathCertificateReader.class);

    private static SMPathCertificateReader instance;

    /**
     * Separate locks let a private-key load and a public-key load run at the same time.
     */
    private final Lock privateLock = new ReentrantLock();
    private final Lock publicLock = new ReentrantLock();

    /**
     * Maps merchant id to private key string; no method here removes entries.
     */
    final static Map<String, String> cache = new ConcurrentHashMap<String, String>();
    private String publicKeyCache;

    /**
     * 获取单例实例
     *
     * @return
     */
    public static SMPathCertificateReader getInstance() {
        if (instance == null) {
            synchronized (SMPathCertificateReader.class) {
                if (instance == null) {
                    instance = new SMPathCertificateReader();
                }
            }
        }

        return instance;
    }

    private SMPathCertificateReader() {

    }

    @Override
    public String readPrivateKey(String merchantId) throws Exception {
        // A null from the map means the key is not loaded yet. The lookup is repeated after taking
        // the lock in case another thread has just stored it.
        String privateKey = cache.get(merchantId);
        if (privateKey != null) {
            return privateKey;
        } else {
            try {
                // lockInterruptibly lets a waiting thread give up with InterruptedException on
                // interrupt instead of blocking.
                privateLock.lockInterruptibly();
                privateKey = cache.get(merchantId);
                if (privateKey != null) {
                    return privateKey;
                }

                String keyPath = ConfigurationUtils.getClientPrivateKeyPath(merchantId);
                if (StringUtils.isBlank(keyPath)) {
                    throw new IllegalArgumentException("no private key configuration , merchantId:[" + merchantId + "]");
                }

                File file = new File(keyPath);
                // Only a filesystem path is accepted; unlike PathCertificateReader, there is no
                // classpath fallback.
                if(!file.exists()){
                    throw new IllegalArgumentException("private key non-existent , merchantId:[" + merchantId + "],path:["+keyPath+"]");
                }
                String password = ConfigurationUtils.getClientPrivateKeyPassword(merchantId);

                privateKey = SM2FileKeyUtils.getPrivateKey(FileUtils.readFileToByteArray(file), password);
                cache.put(merchantId, privateKey);

                return privateKey;
            } finally {
                privateLock.unlock();
            }
        }
    }

    @Override
    public String readOldPrivateKey(String merchantId) throws Exception {
        // Old private keys are unsupported here, and every call throws IllegalAccessException.
        throw new IllegalAccessException();
    }

    @Override
    public String readPublicKey() throws Exception {
        return readPublicKey(null);
    }

    @Override
    public String readPublicKey(String merchantId) throws Exception {
        // Once loaded, one cached public key serves every merchantId.
        if (StringUtils.isNotBlank(publicKeyCache)) {
            return publicKeyCache;
        } else {
            try {
                publicLock.lockInterruptibly();
                if (StringUtils.isNotBlank(publicKeyCache)) {
                    return publicKeyCache;
                }

                String path = ConfigurationUtils.getServerPublicKey(merchantId);
                if (StringUtils.isBlank(path)) {
                    throw new IllegalArgumentException("no server public key configuration");
                }

                byte[] keyData = SMUtils.readSM2PublishKey(path);
                // A null or empty result is logged and rejected as a non-standard SM2 certificate
                // rather than cached as an empty key.
                if (keyData == null || keyData.length <= 0) {
                    LOGGER.warn("the cer file is not a standard sm2 certificate file,filePath:{}", path);
                    throw new IllegalArgumentException("the cer file is not a standard sm2 certificate file");
                }

                // The Base64 form of the raw key bytes becomes the cached value.
                publicKeyCache = new Base64().encodeAsString(keyData);
                return publicKeyCache;

            } finally {
                publicLock.unlock();
            }
        }
    }
}
