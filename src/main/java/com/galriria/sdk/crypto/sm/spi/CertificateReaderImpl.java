/*
 * Supplies SM certificate parsing to CertificateReaderAdapter: private keys come from an SM2 key
 * file through SM2FileKeyUtils, public keys from an SM2 certificate through SMUtils, both returned
 * as Base64 text. canParsePrivateKey tests a file with SMUtils.isSM2File before parsing, and
 * getDefaultPublicKey offers no fallback key.
 */
package com.galriria.sdk.crypto.sm.spi;

import com.galriria.sdk.core.Environment;
import com.galriria.sdk.crypto.CertificateReaderAdapter;
import com.galriria.sdk.crypto.EncryptionAlgorithm;
import com.galriria.sdk.crypto.codec.Base64;
import com.galriria.sdk.crypto.sm.utils.SM2FileKeyUtils;
import com.galriria.sdk.crypto.sm.utils.SMUtils;

import java.io.ByteArrayInputStream;

/**
 * 国密证书读取: SM2私钥文件与SM2公钥证书
 */
public class CertificateReaderImpl extends CertificateReaderAdapter {

    static {
        // Environment.initBCProvider runs once when the class loads, ahead of any method below.
        Environment.initBCProvider();
    }

    @Override
    protected String parsePrivateKey(byte[] data, char[] password) {
        try {
            // A null password stays null instead of becoming a string; any failure reading the key
            // file is wrapped in RuntimeException.
            return SM2FileKeyUtils.getPrivateKey(data, password == null ? null : new String(password));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected boolean canParsePrivateKey(byte[] data, char[] password) {
        return SMUtils.isSM2File(data, password == null ? null : new String(password));
    }

    @Override
    protected String parsePublicKey(byte[] data) {
        byte[] keyData;
        try {
            keyData = SMUtils.readSM2PublishKey(new ByteArrayInputStream(data));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // A null result is reported as IllegalArgumentException, distinct from the
        // RuntimeException that wraps a read failure.
        if (keyData == null) {
            throw new IllegalArgumentException("the cer file is not a standard sm2 certificate file");
        }
        return Base64.encode(keyData);
    }

    @Override
    protected String getDefaultPublicKey() {
        // Always throws: this reader has no built-in server public key to fall back on.
        throw new IllegalArgumentException("no server public key configuration");
    }

    @Override
    public EncryptionAlgorithm getEncryptionAlgorithm() {
        return EncryptionAlgorithm.SM;
    }
}
