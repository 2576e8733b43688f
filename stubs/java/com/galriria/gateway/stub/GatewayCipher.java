// Stand-in for the 5upay payment gateway: its side of the crypto (not the real gateway's code).
package com.galriria.gateway.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galriria.sdk.Constants;
import com.galriria.sdk.RSAUtils;
import com.galriria.sdk.SignPublisher;
import com.galriria.sdk.SignUtils;
import com.galriria.sdk.core.CipherWrapper;
import com.galriria.sdk.core.Environment;
import com.galriria.sdk.crypto.SdkEncryptDecryptSupport;
import com.galriria.sdk.crypto.codec.Base64;
import com.galriria.sdk.crypto.international.spi.InternationalAlgorithmSupportImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

/**
 * The gateway's keys and crypto: it opens a merchant's request with its own private key and the
 * merchant's certificate, and seals its answer for the merchant, with the SDK's RSA/AES support.
 */
public class GatewayCipher {

    private final SdkEncryptDecryptSupport support = new InternationalAlgorithmSupportImpl();

    private final String privateKey;

    private final Key rsaPrivateKey;

    private final File merchantCertificates;

    /**
     * @param keyStore             the gateway's PKCS12 key store
     * @param password             its password
     * @param merchantCertificates folder of the merchants' certificates, one {@code <merchantId>.cer} each
     */
    public GatewayCipher(File keyStore, String password, File merchantCertificates) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password.toCharArray());
        }
        String alias = ks.aliases().nextElement();
        this.rsaPrivateKey = ks.getKey(alias, password.toCharArray());
        this.privateKey = Base64.encode(rsaPrivateKey.getEncoded());
        this.merchantCertificates = merchantCertificates;
    }

    /** The merchant's public key, or null for a merchant the gateway doesn't know. */
    public String merchantPublicKey(String merchantId) throws Exception {
        File cer = new File(merchantCertificates, merchantId + ".cer");
        if (merchantId == null || !cer.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(cer)) {
            return Base64.encode(CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey().getEncoded());
        }
    }

    /** Decrypts {@code data} with the key in {@code encryptKey}. */
    public JSONObject open(JSONObject envelope) {
        String key = support.asymmetricDecrypt(envelope.getString("encryptKey"), privateKey);
        return JSON.parseObject(support.symmetricDecrypt(envelope.getString("data"), key));
    }

    /**
     * Checks the signature in {@code hmac}: the SDK signs the digest of the hmac source, or of its SHA
     * digest where the builder digests it first (bothEncryptBuild).
     */
    public boolean verify(JSONObject request, String merchantPublicKey) throws Exception {
        String hmac = request.getString(Constants.HMAC);
        if (hmac == null) {
            return false;
        }
        byte[] source = SignPublisher.generateHmacSource(request).getBytes(Environment.DEFAULT_CHARSET);
        return support.verify(support.digest(source), merchantPublicKey, hmac)
                || support.verify(support.digest(RSAUtils.encryptSHA(source)), merchantPublicKey, hmac);
    }

    /** Signs the answer into {@code hmac} and encrypts it for the merchant. */
    public JSONObject seal(JSONObject answer, String merchantPublicKey) throws Exception {
        byte[] source = SignPublisher.generateHmacSource(answer).getBytes(Environment.DEFAULT_CHARSET);
        answer.put(Constants.HMAC, support.sign(support.digest(source), privateKey));
        String key = CipherWrapper.generateAlphaAndDigit(16);
        JSONObject envelope = new JSONObject();
        envelope.put("data", support.symmetricEncrypt(answer.toJSONString(), key));
        envelope.put("encryptKey", support.asymmetricEncrypt(key, merchantPublicKey));
        envelope.put(Constants.MERCHANT_ID, answer.getString(Constants.MERCHANT_ID));
        envelope.put(Constants.REQUEST_ID, answer.getString(Constants.REQUEST_ID));
        return envelope;
    }

    /**
     * The single-certificate form ({@code CipherWrapper.encryptWrap}/{@code decryptWrap}): the merchant's MD5 hmac
     * over the sorted fields, the key encrypted with the gateway's private key, which the merchant's configured
     * {@code <merchantId>.public} key opens.
     */
    public JSONObject sealCipher(JSONObject answer, String hmacKey) throws Exception {
        answer.put(Constants.HMAC, SignUtils.signMd5(SignPublisher.generateHmacSource(answer), hmacKey));
        String key = CipherWrapper.generateAlphaAndDigit(16);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, rsaPrivateKey);
        JSONObject envelope = new JSONObject();
        envelope.put("data", support.symmetricEncrypt(answer.toJSONString(), key));
        envelope.put("encryptKey", Base64.encode(rsa.doFinal(key.getBytes(Environment.DEFAULT_CHARSET))));
        envelope.put(Constants.MERCHANT_ID, answer.getString(Constants.MERCHANT_ID));
        envelope.put(Constants.REQUEST_ID, answer.getString(Constants.REQUEST_ID));
        return envelope;
    }
}
