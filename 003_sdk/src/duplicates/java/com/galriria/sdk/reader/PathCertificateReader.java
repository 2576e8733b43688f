/*
 * Loads a merchant's key material from configured locations and returns it as Base64 text: the
 * client private key from a PKCS12 keystore and the server public key from an X.509 certificate.
 * readPrivateKey goes through loadCertificate and getPasswordChars, while readPublicKey goes
 * through parsePublicKey. Each loader first tries the configured value as a filesystem path, then
 * falls back to a classpath resource. It throws IllegalArgumentException when the setting is blank
 * or neither lookup finds the file. Opened streams are closed in finally blocks whether parsing
 * succeeds or fails.
 */
package com.galriria.sdk.reader;

import com.galriria.sdk.ConfigurationUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 根据配置的路径读取证书
 */
public class PathCertificateReader implements CertificateReader {

    static final Logger LOGGER = LoggerFactory.getLogger(PathCertificateReader.class);

    /**
     * One Base64 codec is shared by both read methods to turn encoded key bytes into text.
     */
    private Base64 base64 = new Base64();

    /**
     * 读取私钥
     *
     * @param merchantId
     * @return
     * @throws Exception
     */
    public String readPrivateKey(String merchantId) throws Exception {
        KeyStore ks = loadCertificate(merchantId);
        // Only the first alias is used, so the keystore is expected to hold the signing key as its
        // first entry; on an empty store keyAlias stays null.
        Enumeration enumeration = ks.aliases();
        String keyAlias = null;
        if (enumeration.hasMoreElements()) {
            keyAlias = (String) enumeration.nextElement();
        }
        // The same per-merchant password opens the store and recovers the entry, and the cast
        // requires that entry to be a private key.
        PrivateKey privateKey = (PrivateKey) ks.getKey(keyAlias, getPasswordChars(merchantId));
        String encodedKey = new String(base64.encode(privateKey.getEncoded()));
        return encodedKey;
    }

    /**
     * 读取公钥
     *
     * @return
     * @throws Exception
     */
    public String readPublicKey() throws Exception {
        // The certificate is re-read from its source on every call; only the Base64 of the
        // certificate's public key encoding is returned.
        return new String(base64.encode(parsePublicKey().getPublicKey().getEncoded()));
    }


    /**
     * 读取证书
     *
     * @return
     * @throws Exception
     */
    public X509Certificate parsePublicKey() throws Exception {
        X509Certificate x509Certificate = null;

        InputStream fileInputStream = null;
        String path = ConfigurationUtils.getServerPublicKey();
        // A blank setting is rejected before any file access.
        if (StringUtils.isBlank(path)) {
            throw new IllegalArgumentException("no server public key configuration");
        }

        // 首先检测绝对路径
        try {
            fileInputStream = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            // A missing file is only logged here so that the classpath lookup below gets a chance.
            LOGGER.warn("not found server public key file in the absolute path , try the relative path , keyPath:[" + path + "]");
        }

        // 搜索不到则检测相对路径
        if (fileInputStream == null) {
            // Class.getResourceAsStream resolves the path against this class's package unless it
            // starts with "/".
            fileInputStream = this.getClass().getResourceAsStream(path);
        }

        if (fileInputStream == null) {
            throw new IllegalArgumentException("not found server public key file, keyPath:[" + path + "]");
        }

        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

            // generateCertificate reads one certificate from the stream.
            x509Certificate = (X509Certificate) certificateFactory.generateCertificate(fileInputStream);
        } catch (Exception e) {
            throw e;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    // A close failure is only printed, so an already parsed certificate is still
                    // returned.
                    e.printStackTrace();
                }
            }
        }
        return x509Certificate;
    }


    /**
     * 读取私钥证书（.pfx）
     *
     * @param merchantId
     * @return
     * @throws Exception
     */
    private KeyStore loadCertificate(String merchantId) throws Exception {
        KeyStore ks;
        InputStream fis = null;
        String keyPath = ConfigurationUtils.getClientPrivateKeyPath(merchantId);
        if (StringUtils.isBlank(keyPath)) {
            throw new IllegalArgumentException("no private key configuration , merchantId:[" + merchantId + "]");
        }

        // 首先检测绝对路径
        try {
            // Any exception from opening the file, not only FileNotFoundException, leads to the
            // classpath fallback.
            fis = new FileInputStream(keyPath);
        } catch (Exception e) {
            LOGGER.warn("not found private key file in the absolute path , try the relative path , merchantId:[" + merchantId + "] keyPath:[" + keyPath + "]");
        }

        // 搜索不到则检测相对路径
        if (fis == null) {
            fis = this.getClass().getResourceAsStream(keyPath);
        }

        // 仍搜索不到则抛出异常
        if (fis == null) {
            throw new IllegalArgumentException("not found private key file, merchantId:[" + merchantId + "] keyPath:[" + keyPath + "]");
        }

        try {
            ks = KeyStore.getInstance("PKCS12");
            // The password may be null when none is configured, and it is passed to load as is.
            ks.load(fis, getPasswordChars(merchantId));
        } catch (Exception e) {
            throw e;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ks;
    }

    private char[] getPasswordChars(String merchantId) {
        String password = ConfigurationUtils.getClientPrivateKeyPassword(merchantId);
        // A null or blank configured password becomes null rather than an empty char array.
        char[] passwordChars = StringUtils.isNotBlank(password) ? password.toCharArray() : null;
        return passwordChars;
    }


}
