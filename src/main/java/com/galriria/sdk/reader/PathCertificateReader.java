/*
 * Loads the client's PKCS12 private keys and the server's X.509 public key from configured paths
 * and returns them as Base64 strings, caching each result. One lazily created instance is shared.
 * A static ConcurrentHashMap holds private keys per merchant, with old keys stored under the
 * merchant id plus _old, and one field holds the server public key. Each read checks the cache,
 * then takes the instance lock and checks again before loading, so concurrent first calls read a
 * file once. Files are tried as a filesystem path first and then as a classpath resource.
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于本地目录存储的私钥实现方式
 */
public class PathCertificateReader implements CertificateReader {

    final static Logger LOGGER = LoggerFactory.getLogger(PathCertificateReader.class);

    /**
     * Created on the first getInstance call; the private constructor keeps it the only instance.
     */
    private static PathCertificateReader instance;
    private final Base64 base64 = new Base64();
    /**
     * Holds the Base64 server public key once loaded; a single value shared by all merchants.
     */
    private String serverPublicKey;

    /**
     * Maps the merchant id to its current private key and the merchant id plus _old to its old
     * key. No method here removes entries, so a changed key file is picked up only in a new JVM.
     */
    final static Map<String,String> cache = new ConcurrentHashMap<String,String>();

    /**
     * One lock guards the loading of current keys, old keys and the public key, so these loads run
     * one at a time.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * 获取单例实例
     *
     * @return
     */
    public static PathCertificateReader getInstance() {
        if (instance == null) {
            synchronized (PathCertificateReader.class) {
                if (instance == null) {
                    instance = new PathCertificateReader();
                }
            }
        }
        return instance;
    }

    private PathCertificateReader() {

    }

    @Override
    public String readPrivateKey(String merchantId) throws Exception {
        //从缓存中获取商户私钥
        if(cache.containsKey(merchantId)){
             return cache.get(merchantId);
        }else {
            lock.lock();
            try {
                if (cache.containsKey(merchantId)) {
                    return cache.get(merchantId);
                }
                String keyPath = ConfigurationUtils.getClientPrivateKeyPath(merchantId);
                // A missing path setting fails before any file is touched.
                if (StringUtils.isBlank(keyPath)) {
                    throw new IllegalArgumentException("no private key configuration , merchantId:[" + merchantId + "]");
                }
                String password = ConfigurationUtils.getClientPrivateKeyPassword(merchantId);
                char[] pwd = getPasswordChars(password);
                String privateKeyStr = loadCertificateString(keyPath, pwd);
                cache.put(merchantId, privateKeyStr);
                return privateKeyStr;
            }finally {
                lock.unlock();
            }
        }
    }

    @Override
    public String readOldPrivateKey(String merchantId) throws Exception {
        // The suffix keeps old keys apart from current ones in the shared cache. For example,
        // merchant M1 uses the entry M1 for its current key and M1_old for its old key.
        String key = merchantId+"_old";
        if(cache.containsKey(key)){
            return cache.get(key);
        }else {
            lock.lock();
            try {
                if (cache.containsKey(key)) {
                    return cache.get(key);
                }
                String keyPath = ConfigurationUtils.getOldClientPrivateKeyPath(merchantId);
                if (StringUtils.isBlank(keyPath)) {
                    throw new IllegalArgumentException("no old private key configuration , merchantId:["
                            + merchantId
                            + "] ,example:["
                            + merchantId
                            + ".client.old.private.key.path]");
                }
                String password = ConfigurationUtils.getOldClientPrivateKeyPassword(merchantId);
                char[] pwd = getPasswordChars(password);
                String privateKeyStr = loadCertificateString(keyPath, pwd);
                cache.put(key,privateKeyStr);
                return privateKeyStr;
            }finally {
                lock.unlock();
            }
        }
    }

    @Override
    public String readPublicKey() throws Exception {
        // Delegates with a null merchant id. Because the result is cached in one field, both forms
        // return the same key once it is loaded.
        return readPublicKey(null);
    }


    @Override
    public String readPublicKey(String merchantId) throws Exception {
        // After the first load this returns the cached key for any merchantId, so the merchant id
        // only matters on the first call.
        if(StringUtils.isNotBlank(serverPublicKey))
            return serverPublicKey;
        lock.lock();
        try {
            if (StringUtils.isNotBlank(serverPublicKey))
                return serverPublicKey;
            // The certificate's public key is taken in its encoded form and Base64 encoded into a
            // string.
            serverPublicKey = new String(base64.encode(parsePublicKey(merchantId).getPublicKey().getEncoded()));
        }finally {
            lock.unlock();
        }
        return serverPublicKey;
    }

    /**
     * 获取证书中的公钥
     * @param merchantId 商户号
     * @return X509Certificate 证书对象
     * @throws Exception
     */
    private X509Certificate parsePublicKey(String merchantId) throws Exception{
        X509Certificate x509Certificate = null;
        InputStream fileInputStream = null;
        String path = ConfigurationUtils.getServerPublicKey(merchantId);
        if(StringUtils.isBlank(path)){
            throw new IllegalArgumentException("no server public key configuration");
        }
        try {
            // The path is first opened as a filesystem path. On FileNotFoundException only a
            // warning is logged, and the classpath lookup below is tried.
            fileInputStream = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            LOGGER.warn("not found server public key file in the absolute path , try the relative path , keyPath:["+path+"]");
        }
        if (null == fileInputStream) {
            // Class.getResourceAsStream resolves a path without a leading slash relative to this
            // class's package, and a path with one from the classpath root.
            fileInputStream = getClass().getResourceAsStream(path);
        }

        if (null == fileInputStream) {
            throw new IllegalArgumentException("not found server public key file, keyPath:[" + path + "]");
        }
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // generateCertificate reads one X.509 certificate from the stream. The stream is
            // closed in finally whether parsing succeeds or fails.
            x509Certificate = (X509Certificate)certificateFactory.generateCertificate(fileInputStream);
        } catch (Exception e) {
            throw e;
        }finally {
            if(fileInputStream!=null){
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                   e.printStackTrace();
                }
            }
        }
        return x509Certificate;
    }


    /**
     * 加载证书文件
     *
     * @param keyPath
     * @param password
     * @return
     * @throws Exception
     */
    private KeyStore loadCertificate(String keyPath, char[] password) throws Exception {
        InputStream fis = null;
        if(StringUtils.isBlank(keyPath)){
            throw new IllegalArgumentException("no private key configuration , keyPath:[" + keyPath + "]");
        }
        try {
            // Unlike parsePublicKey, any exception while opening the file, not only
            // FileNotFoundException, falls through to the classpath lookup.
            fis = new FileInputStream(keyPath);
        } catch (Exception e) {
            LOGGER.warn("not found private key file in the absolute path , try the relative path , keyPath:["+keyPath+"] keyPath:["+keyPath+"]");
        }
        if (null == fis) {
            fis = this.getClass()
                    .getResourceAsStream(keyPath);
        }
        if (null == fis) {
            throw new IllegalArgumentException("not found private key file, keyPath:[" + keyPath + "] keyPath:[" + keyPath + "]");
        }
        KeyStore ks;
        try {
            // 创建读取证书
            ks = KeyStore.getInstance("PKCS12");
            // A null password from getPasswordChars is passed to load unchanged.
            ks.load(fis, password);
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ks;
    }

    /**
     * 加载证书文件，获取私钥
     *
     * @param keyPath
     * @param password
     * @return
     * @throws Exception
     */
    private String loadCertificateString(String keyPath, char[] password) throws Exception {
        KeyStore ks = loadCertificate(keyPath, password);
        // Only the first alias is used, so a keystore with several entries yields the key of
        // whichever alias the enumeration returns first.
        Enumeration enumas = ks.aliases();
        String keyAlias = null;
        if (enumas.hasMoreElements()) {
            keyAlias = (String) enumas.nextElement();
        }
        // The same password opens both the keystore and the key entry, so the two must share one
        // password.
        PrivateKey privateKey = (PrivateKey) ks.getKey(keyAlias, password);
        // The key's encoded bytes are Base64 encoded by a default commons-codec Base64, which
        // produces one unchunked line.
        return new String(base64.encode(privateKey.getEncoded()));
    }


    /**
     * 获取密码字符数组
     *
     * @param password
     * @return
     */
    private char[] getPasswordChars(String password) {
        // A null, empty or whitespace-only password becomes null rather than an empty array.
        return StringUtils.isNotBlank(password) ? password.toCharArray() : null;
    }


}
