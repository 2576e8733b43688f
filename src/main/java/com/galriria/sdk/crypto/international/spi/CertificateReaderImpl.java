/*
 * Turns key material handed to the SDK into Base64 strings for the international algorithm.
 * Private keys come from a password-protected PKCS12 keystore, and public keys come from an X.509
 * certificate. canParsePrivateKey runs the same loading path as parsePrivateKey but reports
 * success as a boolean, so callers can probe input before parsing it. getDefaultPublicKey sends an
 * embedded Base64 certificate through the public-key path. The parse methods log every failure and
 * rethrow it unchecked.
 */
package com.galriria.sdk.crypto.international.spi;

import com.galriria.sdk.crypto.CertificateReaderAdapter;
import com.galriria.sdk.crypto.EncryptionAlgorithm;
import com.galriria.sdk.crypto.codec.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertificateReaderImpl extends CertificateReaderAdapter {

    private static final Logger LOGGER = LoggerFactory.getLogger(CertificateReaderImpl.class);

    /**
     * Base64 text of a certificate built into the class. getDefaultPublicKey decodes and parses it
     * again on every call, because nothing is cached.
     */
    private static final String DEFAULT_PUBLIC_BASE64_KEY = "MIIELTCCAxWgAwIBAgIFEYIJd4IwDQYJKoZIhvcNAQEFBQAwITELMAkGA1UEBhMCQ04xEjAQBgNVBAoTCUNGQ0EgT0NBMTAeFw0xODA2MTkwODQzMjNaFw0yMzA2MTkwODQzMjNaMIGYMQswCQYDVQQGEwJDTjESMBAGA1UEChMJQ0ZDQSBPQ0ExMRAwDgYDVQQLEwdQYXlFYXNlMRkwFwYDVQQLExBPcmdhbml6YXRpb25hbC0xMUgwRgYDVQQDDD9QYXlFYXNlQOmmluS/oeaYk+aZuuS7mOenkeaKgOaWsOezu+e7n+a1i+ivlUA4MTEwMDAwNDEwMjc4NDQ3QDEwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDaf14KVZzB9c/V8Tkmz9tiIuUOyK7wZ5XTjdgpnJo4pzPE4MOj9baOCTyQxh2jHx3oAQetCeM+X/30um1DzB/bIiEfBN2cNJoyjV0Tozod98uUyTbJlz+1sHO6EQOSMIhQc5ZFXUF4Y5e2R4dDNtVk3IvVu0Ow8Hvo0a99fvMH5Z2ea3/yvdLIgPzZdliUwb0naDar/WWRW2caZhnagcMYHUW0T83Uszk9380ZB+HBOlOjSMrRYEpft/np17GkECwUdAUngIUCxFNVgbNFNFfowFPsDHfTTvh5PcXDtNW6oNGtDVuN7PSsM+M3qa2pJHLnkr1qFB8RsRm37QuUPM43AgMBAAGjgfMwgfAwHwYDVR0jBBgwFoAU0dvpiILl3RqPTKoAjL588qsb9tkwSAYDVR0gBEEwPzA9BghggRyG7yoBATAxMC8GCCsGAQUFBwIBFiNodHRwOi8vd3d3LmNmY2EuY29tLmNuL3VzL3VzLTE0Lmh0bTA4BgNVHR8EMTAvMC2gK6AphidodHRwOi8vY3JsLmNmY2EuY29tLmNuL1JTQS9jcmwxNTY0OC5jcmwwCwYDVR0PBAQDAgPoMB0GA1UdDgQWBBQXOY8jOBFb0MzeSHcxZtQAtEvo5DAdBgNVHSUEFjAUBggrBgEFBQcDAgYIKwYBBQUHAwQwDQYJKoZIhvcNAQEFBQADggEBAHlZK1eTyuUUq6txDCa+wyiTAGfUa+CkiXojw1p/y4G8hkJE+xNKiyY4fz5hQZ4fBq6iSca7Gdn29u8pkOsIfS1Hn4rAbgbPXL+EBOqj8s0T0OSVVkHeJLavt07ctL8XaoWE584ayJYfiYhn1AkJTjN6XyLpvfcWdwrXIrLeBGSLPy9CJlGfJ2adReR30KnJbUOV/vZaInvD11kOfKLhtoqVpU9aqu5h8srg2Xf4vrKFughxsDiFloXeJarWyy6XX4x3WFggKgSDwOPfyxx0EZOLp6FmEokZRqNdJCqIxo5LPt+ZYLJFRdlzvC0wDc8EA9QsFI8xaB+IHGvdJzCPzhM=";

    @Override
    protected String parsePrivateKey(byte[] byteData, char[] password) {
        try {
            // Wrong passwords, non-PKCS12 bytes and any other checked failure are logged and
            // wrapped in RuntimeException, so callers never handle checked exceptions.
            return loadCertificateString(byteData, password);
        } catch (Exception ex) {
            LOGGER.error("rsa parsePrivateKey error ", ex);
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected boolean canParsePrivateKey(byte[] byteData, char[] password) {
        try{
            // The returned string is discarded, since only whether loading completes matters. Any
            // exception, including one from empty input or a wrong password, becomes false. A
            // probe followed by a parse decodes the keystore twice.
            loadCertificateString(byteData, password);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }


    @Override
    protected String parsePublicKey(byte[] byteData) {
        try {
            X509Certificate certificate = parsePublicKeyCertificate(byteData);
            // getEncoded on a public key gives its standard X.509 SubjectPublicKeyInfo encoding,
            // which is then Base64 encoded. The rest of the certificate is dropped.
            return Base64.encode(certificate.getPublicKey().getEncoded());
        } catch (Exception ex) {
            LOGGER.error("rsa parsePublicKey error", ex);
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected String getDefaultPublicKey() {
        // The embedded text is decoded on each call before parsing, so repeated calls repeat the
        // full certificate parse.
        return parsePublicKey(Base64.decode(DEFAULT_PUBLIC_BASE64_KEY));
    }


    private static KeyStore loadCertificate(byte[] keyData, char[] password) throws IOException, KeyStoreException, CertificateException, NoSuchAlgorithmException {
        try (ByteArrayInputStream inputStream = new ByteArrayInputStream(keyData)) {
            // The keystore type is fixed to PKCS12. The same password both opens the store here
            // and recovers the key in loadCertificateString.
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(inputStream, password);
            return ks;
        }
    }

    private static String loadCertificateString(byte[] keyData, char[] password) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        KeyStore ks = loadCertificate(keyData, password);
        Enumeration<String> aliases = ks.aliases();
        String keyAlias = null;
        // Only the first alias the enumeration yields is used and any others are ignored. Which
        // one comes first depends on the KeyStore implementation's ordering.
        if (aliases.hasMoreElements()) {
            keyAlias = aliases.nextElement();
        }
        // The entry is read with the store password and cast to PrivateKey, so it must be a key
        // entry, not a certificate-only entry. getEncoded then gives the key's standard PKCS#8
        // bytes.
        PrivateKey privateKey = (PrivateKey) ks.getKey(keyAlias, password);
        return Base64.encode(privateKey.getEncoded());
    }


    private static X509Certificate parsePublicKeyCertificate(byte[] keyData) throws IOException, CertificateException {
        try (ByteArrayInputStream inputStream = new ByteArrayInputStream(keyData)) {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            return (X509Certificate) certificateFactory.generateCertificate(inputStream);
        }
    }

    @Override
    public EncryptionAlgorithm getEncryptionAlgorithm() {
        // This constant is the same value InternationalAlgorithmSupportImpl.isSupport accepts,
        // which pairs this reader with that support class.
        return EncryptionAlgorithm.INTERNATIONAL_ALGORITHM;
    }
}
