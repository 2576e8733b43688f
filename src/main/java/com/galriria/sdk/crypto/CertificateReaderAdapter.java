/*
 * Base for certificate readers that finds a merchant's key material through ConfigurationUtils,
 * loads it and caches the parsed result per merchant id. A configured value is either inline
 * Base64 or a file path. Either way the bytes go through repeated Base64 unwrapping before the
 * subclass's parse hook sees them. Subclasses supply only the algorithm-specific parsing and a
 * default server public key.
 */
package com.galriria.sdk.crypto;

import com.galriria.sdk.ConfigurationUtils;
import com.galriria.sdk.core.Environment;
import com.galriria.sdk.crypto.codec.Base64;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class CertificateReaderAdapter implements CertificateReader {


    /**
     * These caches are static, so every instance of every subclass shares them, keyed only by
     * merchant id; a key is parsed once per id and then reused.
     */
    private static final Map<String, String> privateKeyCache = new ConcurrentHashMap<>();
    private static final Map<String, String> publicKeyCache = new ConcurrentHashMap<>();

    /**
     * Keeps decoding while the bytes are Base64, so nested encodings unwrap one layer at a time.
     * It stops on empty or null input, on text that starts with a PEM -----BEGIN header, or on the
     * first layer that is not Base64, and returns that layer.
     */
    private static byte[] parseBase64Data(byte[] data) {
        while (true) {
            if (data == null || data.length <= 0) {
                break;
            }
            String str = new String(data, Environment.DEFAULT_CHARSET).trim();
            if (str.startsWith("-----BEGIN")) {
                break;
            }
            if (Base64.isBase64(data)) {
                data = Base64.decode(data);
            } else {
                break;
            }
        }
        return data;
    }

    private static byte[] readFileOrBase64(String pathOrBase64) {
        byte[] data;
        // A value that passes the Base64 check is never treated as a path; on the file branch,
        // read failures become an unchecked RuntimeException.
        if (Base64.isBase64(pathOrBase64)) {
            data = parseBase64Data(pathOrBase64.getBytes(Environment.DEFAULT_CHARSET));
        } else {
            try {
                data = Files.readAllBytes(Paths.get(pathOrBase64));
                data = parseBase64Data(data);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return data;
    }


    private byte[] getPrivateKeyData(String merchantId) {
        String keyPath = ConfigurationUtils.getClientPrivateKeyPath(merchantId);
        if (keyPath == null || keyPath.trim().isEmpty())
            throw new IllegalArgumentException("no private key configuration , merchantId:[" + merchantId + "]");
        return readFileOrBase64(keyPath);
    }

    @Override
    public String readPrivateKey(String merchantId) throws Exception {
        // If the loader throws or returns null, ConcurrentHashMap records no mapping, so the next
        // call tries again.
        return privateKeyCache.computeIfAbsent(merchantId, key -> {
            byte[] data = getPrivateKeyData(merchantId);
            String password = ConfigurationUtils.getClientPrivateKeyPassword(merchantId);
            char[] pwd = getPasswordChars(password);
            return parsePrivateKey(data, pwd);
        });
    }


    @Override
    public String readPublicKey(String merchantId) throws Exception {
        return publicKeyCache.computeIfAbsent(merchantId, key -> {
            String path = ConfigurationUtils.getServerPublicKey(merchantId);
            // A blank server key path falls back to the default key, and that default is then
            // cached for this merchant as well.
            if (path == null || path.trim().isEmpty()) return getDefaultPublicKey();
            return parsePublicKey(readFileOrBase64(path));
        });
    }


    @Override
    public boolean canParsePrivateKey(String merchantId) {
        String password = ConfigurationUtils.getClientPrivateKeyPassword(merchantId);
        char[] pwd = getPasswordChars(password);
        // With no key configuration this throws IllegalArgumentException from getPrivateKeyData
        // rather than returning false.
        return canParsePrivateKey(getPrivateKeyData(merchantId), pwd);
    }


    /**
     * A null or blank password becomes null, so the parse hooks receive no password at all.
     */
    private char[] getPasswordChars(String password) {
        return password == null || password.trim().isEmpty() ? null : password.toCharArray();
    }



    protected abstract String parsePrivateKey(byte[] data, char[] password);

    protected abstract boolean canParsePrivateKey(byte[] data, char[] password);

    protected abstract String parsePublicKey(byte[] data);

    protected abstract String getDefaultPublicKey();
}
