/*
 * Central lookup for pluggable crypto implementations found through ServiceLoader. Encryption
 * supports are resolved once per EncryptionAlgorithm and cached, while certificate readers are
 * discovered afresh on each call. It also fixes UTF-8 as the SDK charset and can register the
 * Bouncy Castle provider under the name "BC" if none is present.
 */
package com.galriria.sdk.core;

import com.galriria.sdk.crypto.CertificateReader;
import com.galriria.sdk.crypto.EncryptionAlgorithm;
import com.galriria.sdk.crypto.SdkEncryptDecryptSupport;
import com.galriria.sdk.crypto.exception.EncryptDecryptNotSupportException;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 环境配置
 * <p>会根据加载的JAR自动加载配置</p>
 *
 */
public abstract class Environment {

    /**
     * 默认字符集编码
     */
    public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;

    /**
     * Filled lazily by getSdkEncryptDecryptSupport. An algorithm with no implementation gets no
     * entry, because the lookup throws inside computeIfAbsent, so later calls retry the search.
     */
    private static final Map<EncryptionAlgorithm, SdkEncryptDecryptSupport> SDKENCRYPTDECRYPTSUPPORT_MAP = new ConcurrentHashMap<>();

    /**
     * 加载
     *
     * @param encryptionAlgorithm 算法
     * @return 算法实现
     * @throws EncryptDecryptNotSupportException .
     */
    private static SdkEncryptDecryptSupport spiLoad(EncryptionAlgorithm encryptionAlgorithm) throws EncryptDecryptNotSupportException {
        final ServiceLoader<SdkEncryptDecryptSupport> serviceLoader = ServiceLoader.load(SdkEncryptDecryptSupport.class);
        // The first implementation whose isSupport accepts the algorithm wins, in the order
        // ServiceLoader lists the registered providers.
        for (SdkEncryptDecryptSupport encryptDecryptSupport : serviceLoader) {
            if (encryptDecryptSupport.isSupport(encryptionAlgorithm)) {
                return encryptDecryptSupport;
            }
        }
        throw new EncryptDecryptNotSupportException(encryptionAlgorithm);
    }

    /**
     * 获取实现类
     *
     * @param encryptionAlgorithm .
     * @return .
     * @throws EncryptDecryptNotSupportException .
     */
    public static SdkEncryptDecryptSupport getSdkEncryptDecryptSupport(final EncryptionAlgorithm encryptionAlgorithm) throws EncryptDecryptNotSupportException {
        // A null algorithm is rejected up front, because ConcurrentHashMap cannot take a null key.
        if (encryptionAlgorithm == null) {
            throw new EncryptDecryptNotSupportException(null);
        }
        return SDKENCRYPTDECRYPTSUPPORT_MAP.computeIfAbsent(encryptionAlgorithm, Environment::spiLoad);
    }

    /**
     * spi format JAR
     * <p>CertificateReader SPI</p>
     *
     * @return CertificateReader-SPI
     */
    public static List<CertificateReader> getCertificateReaderList() {
        final List<CertificateReader> readers = new ArrayList<>();
        // A new ServiceLoader each time means new reader instances per call and nothing is cached;
        // an empty result throws IllegalStateException.
        final ServiceLoader<CertificateReader> serviceLoader = ServiceLoader.load(CertificateReader.class);
        for (CertificateReader reader : serviceLoader) {
            readers.add(reader);
        }
        if (readers.isEmpty()) {
            throw new IllegalStateException("not found CertificateReader impl,please check upay-sdk-sm.jar or upay-sdk-international.jar");
        }
        return readers;
    }

    /**
     * 初始化BC包
     */
    public synchronized static void initBCProvider() {
        // 判断BC包是否已经存在
        if (Security.getProvider("BC") == null) {
            // 初始化包对象
            Security.addProvider(new BouncyCastleProvider());
        }
    }

}
