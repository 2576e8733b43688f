/*
 * A static registry that maps each EncryptionAlgorithm to the SdkEncryptDecryptSupport that
 * handles it, together with a UTF-8 default charset. Class initialization registers the
 * BouncyCastle provider if absent, then registers the international and SM implementations.
 * Callers such as CipherAdapter.init() then look up an implementation by algorithm, and get an
 * exception when none is registered. The map is concurrent, so addProvder may also be called at
 * runtime.
 */
package com.galriria.sdk.core;

import com.galriria.sdk.core.encrypt.EncryptionAlgorithm;
import com.galriria.sdk.core.encrypt.SdkEncryptDecryptSupport;
import com.galriria.sdk.core.encrypt.impl.InternationalAlgorithmSupportImpl;
import com.galriria.sdk.core.encrypt.impl.SmAlgorithmSupportImpl;
import com.galriria.sdk.exception.EncryptDecryptNotSupportException;

import java.nio.charset.Charset;
import java.security.Security;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public abstract class Environment {

    public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");
    /**
     * 加密算法与加解密实现的对应关系
     */
    private static final Map<EncryptionAlgorithm, SdkEncryptDecryptSupport> SDKENCRYPTDECRYPTSUPPORT_MAP = new ConcurrentHashMap<EncryptionAlgorithm, SdkEncryptDecryptSupport>();

    static {
        initBCProvider();
        // Registration order matters: put overwrites, so for any algorithm both implementations
        // support, the later SM implementation is the one kept.
        addProvder(new InternationalAlgorithmSupportImpl());
        addProvder(new SmAlgorithmSupportImpl());
    }

    public static void addProvder(SdkEncryptDecryptSupport sdkEncryptDecryptSupport) {
        // A null provider is ignored silently rather than raising an error.
        if (sdkEncryptDecryptSupport == null) {
            // 提供者为空,不能处理
            return;
        }
        EncryptionAlgorithm[] encryptionAlgorithms = EncryptionAlgorithm.values();
        // Every enum value is offered to the provider, so one implementation can be registered
        // under several algorithms.
        for (EncryptionAlgorithm encryptionAlgorithm : encryptionAlgorithms) {
            if (sdkEncryptDecryptSupport.isSupport(encryptionAlgorithm)) {
                SDKENCRYPTDECRYPTSUPPORT_MAP.put(encryptionAlgorithm, sdkEncryptDecryptSupport);
            }
        }
    }

    public static SdkEncryptDecryptSupport getSdkEncryptDecryptSupport(EncryptionAlgorithm encryptionAlgorithm) throws EncryptDecryptNotSupportException {
        // An explicit check is needed because ConcurrentHashMap.get(null) would throw
        // NullPointerException instead of the declared exception.
        if (encryptionAlgorithm == null) {
            throw new EncryptDecryptNotSupportException(null);
        }
        SdkEncryptDecryptSupport sdkEncryptDecryptSupport = SDKENCRYPTDECRYPTSUPPORT_MAP.get(encryptionAlgorithm);
        // An algorithm that no registered provider accepted reaches here and is reported with its
        // name.
        if (sdkEncryptDecryptSupport == null) {
            throw new EncryptDecryptNotSupportException(encryptionAlgorithm);
        }
        return sdkEncryptDecryptSupport;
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
